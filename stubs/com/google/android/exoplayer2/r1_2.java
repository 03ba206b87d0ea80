package com.google.android.exoplayer2;

import org.jetbrains.annotations.Nullable;

/** ExoPlayer's MediaItem under a shortened name: built by the library's MediaItem.Builder from the shortened parts. */
public final class r1_2 {
    public final MediaItem value;

    public r1_2(String mediaId, h1_2 clipping, @Nullable m1_2 local, l1_2 live, t1_2 metadata,
            @Nullable n1_2 requestMetadata) {
        MediaItem.Builder builder = new MediaItem.Builder().setMediaId(mediaId).setClippingConfiguration(clipping.value)
                .setLiveConfiguration(live.value).setMediaMetadata(metadata.value);
        if (local != null) local.applyTo(builder);
        if (requestMetadata != null) builder.setRequestMetadata(requestMetadata.value);
        this.value = builder.build();
    }
}
