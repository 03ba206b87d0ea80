package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.LiveConfiguration under a shortened name: holds the library's value. */
public final class l1_2 {
    public final MediaItem.LiveConfiguration value;

    public l1_2(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
        this.value = new MediaItem.LiveConfiguration(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed);
    }
}
