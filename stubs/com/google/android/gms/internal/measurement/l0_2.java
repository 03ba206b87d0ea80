package com.google.android.gms.internal.measurement;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class l0_2 {
    public String value;
}
