package com.google.android.exoplayer2;

/** Shortened ExoPlayerImplInternal.PlaybackInfoUpdate: only the members DataSubmitTask calls. */
public class u0_2 {
    public Info b; public int c; public boolean d; public int e; public boolean f; public int g;
    /** Shortened PlaybackInfo: timeline a, period id b, position d, r. */
    /** Shortened MediaPeriodId: the period's uid; an ad when it has an ad group. */
    public static class PeriodId { public Object uid; public int adGroupIndex = -1; public boolean isAd() { return adGroupIndex != -1; } }
    public static class Info { public i3_2 a; public PeriodId b; public long d; public long r; }
}
