package com.google.android.gms.internal.measurement;

/** Stand-in for a Play services measurement class: only the field DataSubmitTask reads. */
public class j3_2 {
    public Object o;

    public Object c_3;
}
