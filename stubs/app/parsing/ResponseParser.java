package app.parsing;

/**
 * Stand-in for the response parser of Facebook's live-video check; no outside host is asked.
 */
public class ResponseParser {
}
