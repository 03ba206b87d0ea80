/*
 * Mutable record of one video's measures; numbers start at 0 and strings at null until set.
 */
package video;

/** Video information gathered by BackgroundTaskRunner kind 20. */
public class VideoInfo {
    public long duration;
    public long bitrate;
    public float frameRate;
    public String resolution;
    public String codec;
    public String container;
    public String quality;
}
