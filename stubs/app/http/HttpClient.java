package app.http;

/**
 * Stand-in for the HTTP client the video resolvers take; the stand-in resolvers ask no outside host.
 */
public class HttpClient {
}
