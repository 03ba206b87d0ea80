package playservices;

import android.app.PendingIntent;

/** Stand-in for Play services' ConnectionResult (shortened name). */
public class ConnectionResult {
    public final int errorCode;
    public final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /**
     * Play services also requires a nonzero error code; this stub ignores errorCode.
     */
    public boolean hasResolution() { return resolution != null; }
}
