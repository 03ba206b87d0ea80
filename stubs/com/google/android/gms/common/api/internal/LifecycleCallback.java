package com.google.android.gms.common.api.internal;

import android.os.Bundle;

/** Stand-in for Play services' LifecycleCallback (no Play services here): e onCreate, h onStart, f onResume, i onStop. */
public class LifecycleCallback {
    public void e(Bundle savedInstanceState) {
    }

    public void h() {
    }

    public void f() {
    }

    public void i() {
    }
}
