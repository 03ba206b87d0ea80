package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import vellero.ObjectDumper;

/**
 * Shortened ExoPlayer NetworkTypeObserver.Receiver: on a connectivity change it hands the
 * current network type (ExoPlayer's C.NETWORK_TYPE_* values) to the observer.
 */
public final class l0_2 extends BroadcastReceiver {
    private final ObjectDumper observer;

    public l0_2(ObjectDumper observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager gives 1 here; ExoPlayer gives 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type;
        if (info == null || !info.isConnected()) {
            type = 1;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = 2;
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            type = 7;
        } else {
            // Mobile also gives 0 here; ExoPlayer reports its generation.
            type = 0;
        }
        ObjectDumper.setDepth(type, observer);
    }
}
