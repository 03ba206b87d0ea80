package com.google.android.exoplayer2;

/** Shortened PlaylistTimeline: its child timelines. */
public abstract class u2_2 extends i3_2 {
    public i3_2[] u;
}
