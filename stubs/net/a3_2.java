package net;

import android.util.Log;

/** Stand-in for a Firebase measurement internal (shortened name). Measurement logger: m is its verbose channel. */
public final class a3_2 {
    public final Channel m = new Channel();

    public static final class Channel {
        public void b(String message) {
            Log.v("FA", message);
        }
    }
}
