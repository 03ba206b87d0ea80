package com.google.android.gms.internal.measurement;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class k2_2 {
    public String name;

    public void i(String name) {
        this.name = name;
    }
}
