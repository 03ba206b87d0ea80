package holders;

import android.os.Looper;

/** Stand-in for Play services' ListenerHolder: a listener and the looper it is called on. */
public class ListenerHolder {
    public final Looper looper;
    public final Object listener;
    public final String type;

    public ListenerHolder(Looper looper, Object listener, String type) {
        this.looper = looper;
        this.listener = listener;
        this.type = type;
    }

    /** A listener called on the executor. */
    public ListenerHolder(Object listener, String type, java.util.concurrent.Executor executor) {
        // Executor dropped here; Play services calls the listener on it.
        this.looper = null;
        this.listener = listener;
        this.type = type;
    }
}
