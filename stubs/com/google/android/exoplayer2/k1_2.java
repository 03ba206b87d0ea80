package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.LiveConfiguration.Builder under a shortened name: the offsets (ms) and speeds, unset at first. */
public final class k1_2 {
    public long a = C.TIME_UNSET;
    public long b = C.TIME_UNSET;
    public long c = C.TIME_UNSET;
    public float d = C.RATE_UNSET;
    public float e = C.RATE_UNSET;
}
