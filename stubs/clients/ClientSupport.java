package clients;

import android.os.Bundle;

/** Stand-in for a Play services internal (shortened name): told when the client connects or its connection is suspended. */
public interface ClientSupport {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}
