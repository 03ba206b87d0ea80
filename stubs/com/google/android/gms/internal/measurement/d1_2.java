package com.google.android.gms.internal.measurement;

/** Stand-in for a Play services measurement class (no Play services here): the wrapper of an event listener. */
public class d1_2 {
    public final events.EventListener listener;

    public d1_2(events.EventListener listener) {
        this.listener = listener;
    }
}
