/*
 * One-method receiver that PowerConnectedTriggerType.deliverInfo hands a VideoInfo to.
 */
package video;

/** Receiver of the video information of BackgroundTaskRunner kind 20. */
public interface NetworkGenerationTriggerType {
    void onVideoInfo(VideoInfo info);
}
