/*
 * Holds a video source, its settings and timeout, and fields matching VideoInfo's; deliverInfo
 * passes a VideoInfo on to a NetworkGenerationTriggerType receiver.
 */
package video;

/**
 * Video source whose information BackgroundTaskRunner kind 20 gathers; only the members it calls.
 * No job of this app reaches kind 20 (the video test runs in VideoTestTask on ExoPlayer).
 */
public class PowerConnectedTriggerType {
    /** Whether information is gathered. */
    public static class Settings {
        public boolean infoEnabled;

        public boolean isInfoEnabled() {
            return infoEnabled;
        }
    }

    public String videoSource;
    /**
     * Starts with infoEnabled false, so isInfoEnabled() reports false until a caller sets the
     * flag.
     */
    public Settings settings = new Settings();
    public long infoTimeoutMs;
    public long duration;
    public long bitrate;
    public float frameRate;
    public String resolution;
    public String codec;
    public String container;
    public String quality;

    public void reportEvent(String name, Object value) {
    }

    public void fetchVideoInfo(String source) {
    }

    public void fetchVideoDetails(String source) {
    }

    /**
     * Synchronous: the receiver runs on the calling thread before deliverInfo returns.
     */
    public static void deliverInfo(NetworkGenerationTriggerType receiver, VideoInfo info) {
        receiver.onVideoInfo(info);
    }
}
