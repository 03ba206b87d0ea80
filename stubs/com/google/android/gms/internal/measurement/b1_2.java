package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Stand-in for Firebase Analytics' logEvent command: one event (name and parameters). */
public final class b1_2 {
    public final String origin;
    public final String name;
    public final Bundle params;

    public b1_2(FirebaseAnalytics.Recorder recorder, String origin, String name, Bundle params, boolean unused) {
        this.origin = origin;
        this.name = name;
        this.params = params;
    }
}
