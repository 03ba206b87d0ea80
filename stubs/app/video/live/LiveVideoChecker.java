package app.video.live;

/**
 * Stand-in for the live-video check the remote resolver is handed (Facebook's, or YouTube's and
 * Twitch's io.sentry.hints.i_2); the stand-in resolver asks no outside host, so nothing is checked.
 */
public interface LiveVideoChecker {
}
