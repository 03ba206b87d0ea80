package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.AdsConfiguration under a shortened name: holds the library's value. */
public final class d1_2 {
    public final MediaItem.AdsConfiguration value;

    public d1_2(MediaItem.AdsConfiguration value) {
        this.value = value;
    }
}
