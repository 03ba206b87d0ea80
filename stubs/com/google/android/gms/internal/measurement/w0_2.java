package com.google.android.gms.internal.measurement;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class w0_2 extends Exception {
}
