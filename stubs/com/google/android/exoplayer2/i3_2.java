package com.google.android.exoplayer2;

/** Shortened Timeline: q() is isEmpty(), h() is getPeriodByUid(). */
public abstract class i3_2 {
    public abstract boolean q();
    public abstract q0_2.Period h(Object uid, q0_2.Period period);
}
