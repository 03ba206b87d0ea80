package com.google.android.exoplayer2;

/** ExoPlayer's Format under a shortened name: holds the library's Format. */
public final class a1_2 {
    public final Format format;

    public a1_2(Format format) {
        this.format = format;
    }
}
