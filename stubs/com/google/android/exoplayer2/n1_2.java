package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.RequestMetadata under a shortened name; p is its EMPTY. */
public final class n1_2 {
    public static final n1_2 p = new n1_2(MediaItem.RequestMetadata.EMPTY);
    public final MediaItem.RequestMetadata value;

    public n1_2(MediaItem.RequestMetadata value) {
        this.value = value;
    }
}
