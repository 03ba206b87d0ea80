package video;

/** Stand-in with only the members DataSubmitTask calls. */
public class VideoEventDispatcher {
    public VideoEventSink sink;
}
