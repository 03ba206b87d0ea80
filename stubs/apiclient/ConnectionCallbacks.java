package apiclient;

import android.os.Bundle;

/** Stand-in for Play services' connection callbacks (shortened name). */
public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
