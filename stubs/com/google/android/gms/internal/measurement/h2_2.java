package com.google.android.gms.internal.measurement;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class h2_2 {
    public static g2_2 r() {
        return new g2_2();
    }

    public static void D(long value, h2_2 message) {
    }

    public byte[] d() {
        return new byte[0];
    }
}
