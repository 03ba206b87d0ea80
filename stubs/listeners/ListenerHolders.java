package listeners;

import android.os.Looper;

import holders.ListenerHolder;

/** Stand-in for Play services' ListenerHolders (shortened name). */
public class ListenerHolders {
    public static ListenerHolder createListenerHolder(Looper looper, Object listener, String type) {
        return new ListenerHolder(looper, listener, type);
    }
}
