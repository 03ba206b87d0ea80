package video;

/** Stand-in with only the members DataSubmitTask calls. */
public interface VideoEventSink {
}
