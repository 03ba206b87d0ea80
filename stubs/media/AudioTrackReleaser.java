package media;

import java.util.concurrent.ExecutorService;

/** Stand-in with only the members DataSubmitTask calls. */
public class AudioTrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
