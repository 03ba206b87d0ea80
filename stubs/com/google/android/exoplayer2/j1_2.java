package com.google.android.exoplayer2;

/** ExoPlayer's MediaItem.DrmConfiguration under a shortened name, built by the library's builder. */
public final class j1_2 {
    public final MediaItem.DrmConfiguration value;

    public j1_2(i1_2 builder) {
        this.value = new MediaItem.DrmConfiguration.Builder(builder.a).setLicenseUri(builder.b).build();
    }
}
