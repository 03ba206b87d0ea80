package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class g2_2 {
    public boolean p;
    public Object o = new h2_2();
    public final ArrayList params = new ArrayList();

    public void c() {
    }

    public void i(k2_2 param) {
        params.add(param);
    }

    public Object a() {
        return o;
    }
}
