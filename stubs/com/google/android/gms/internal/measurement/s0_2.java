package com.google.android.gms.internal.measurement;

/** Stand-in for a Play services measurement class (no Play services here): a queued listener registration. */
public class s0_2 implements Runnable {
    public s0_2(h1_2 owner, d1_2 listener, int type) {
    }

    @Override
    public void run() {
    }
}
