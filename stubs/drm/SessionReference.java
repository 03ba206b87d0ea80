package drm;

import android.os.Looper;
import java.util.Set;

/** Stand-in with only the members DataSubmitTask calls. */
public class SessionReference {
    public Manager manager; public boolean released; public Object session; public Object eventDispatcher;
    public interface Manager {
        int getPrepareCount(); Looper getPlaybackLooper(); Set<Object> getReferences();
        Object acquireSession(Looper looper, Object eventDispatcher, com.google.android.exoplayer2.Format format, boolean placeholder);
    }
}
