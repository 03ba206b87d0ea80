package com.google.android.exoplayer2;

/** ExoPlayer's MediaMetadata.Builder under a shortened name: holds the library's builder. */
public final class s1_2 {
    public final MediaMetadata.Builder builder;

    public s1_2(MediaMetadata.Builder builder) {
        this.builder = builder;
    }
}
