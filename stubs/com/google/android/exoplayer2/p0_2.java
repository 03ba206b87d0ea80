package com.google.android.exoplayer2;

/** Shortened ExoPlayerImpl.MediaSourceHolderSnapshot: its timeline. */
public class p0_2 {
    public i3_2 b;
}
