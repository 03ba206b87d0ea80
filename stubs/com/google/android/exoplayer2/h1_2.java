package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.ClippingConfiguration under a shortened name, built by the library's builder. */
public final class h1_2 {
    public final MediaItem.ClippingConfiguration value;

    public h1_2(f1_2 builder) {
        this.value = builder.builder.build();
    }
}
