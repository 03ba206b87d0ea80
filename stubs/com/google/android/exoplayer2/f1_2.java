package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.ClippingConfiguration.Builder under a shortened name: holds the library's builder. */
public final class f1_2 {
    public final MediaItem.ClippingConfiguration.Builder builder = new MediaItem.ClippingConfiguration.Builder();
}
