package com.google.android.exoplayer2;

/** ExoPlayer's MediaMetadata under a shortened name; V is its EMPTY. */
public final class t1_2 {
    public static final t1_2 V = new t1_2(MediaMetadata.EMPTY);
    public final MediaMetadata value;

    public t1_2(MediaMetadata value) {
        this.value = value;
    }
}
