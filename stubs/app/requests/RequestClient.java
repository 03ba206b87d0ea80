package app.requests;

/**
 * Stand-in for the request client of Facebook's live-video check; no outside host is asked.
 */
public class RequestClient {
}
