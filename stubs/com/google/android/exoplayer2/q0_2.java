package com.google.android.exoplayer2;

import java.util.List;

/** Shortened ExoPlayerImpl: only the members DataSubmitTask calls. */
public class q0_2 {
    public int F; public int G; public boolean H; public int I;
    public u0_2.Info q0; public int r0; public long s0;
    public List<Object> n; public Period m; public Object q;
    public com.google.android.exoplayer2.video.VideoSize o0; public Events k;
    /** Shortened Timeline.Period: r is its position in the window. */
    public static class Period { public long r; }
    public interface Events { void sendEvent(int eventFlag, Object event); }
    public void y(u0_2.Info info, int a, int b, boolean c, int d, long e, int f, boolean g) {}
}
