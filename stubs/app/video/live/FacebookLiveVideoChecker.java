package app.video.live;

import app.parsing.ResponseParser;
import app.requests.RequestClient;

/**
 * Stand-in for Facebook's live-video check (a request client and its response parser); no outside
 * host is asked.
 */
public class FacebookLiveVideoChecker implements LiveVideoChecker {
    public FacebookLiveVideoChecker(ResponseParser responseParser, RequestClient requestClient) {
    }
}
