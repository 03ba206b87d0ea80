package com.google.android.exoplayer2;

/** Shortened ExoPlayerImpl.ComponentListener: its player. */
public class n0_2 implements video.VideoEventSink {
    public q0_2 a;
}
