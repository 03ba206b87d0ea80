package com.google.android.gms.internal.measurement;

import java.util.Map;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class b_2 {
    public final String a;
    public final long timestamp;
    public final Map params;

    public b_2(String name, long timestamp, Map params) {
        this.a = name;
        this.timestamp = timestamp;
        this.params = params;
    }
}
