package com.google.android.gms.internal.measurement;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class l2_2 {
    public static k2_2 r() {
        return new k2_2();
    }
}
