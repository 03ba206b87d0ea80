package com.google.android.exoplayer2;

import android.net.Uri;
import org.jetbrains.annotations.Nullable;
import com.google.android.exoplayer2.offline.StreamKey;
import java.util.List;

/** ExoPlayer's MediaItem.LocalConfiguration under a shortened name: its values, set on the library's MediaItem.Builder. */
public final class m1_2 {
    private final Uri uri;
    private final String mimeType;
    private final j1_2 drm;
    private final d1_2 ads;
    private final List<?> streamKeys;
    private final String customCacheKey;
    private final i6.ImmutableList subtitles;
    private final Object tag;

    public m1_2(Uri uri, @Nullable String mimeType, @Nullable j1_2 drm, @Nullable d1_2 ads, @Nullable List<?> streamKeys,
            @Nullable String customCacheKey, @Nullable i6.ImmutableList subtitles, @Nullable Object tag) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.ads = ads;
        this.streamKeys = streamKeys;
        this.customCacheKey = customCacheKey;
        this.subtitles = subtitles;
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    void applyTo(MediaItem.Builder builder) {
        builder.setUri(uri).setMimeType(mimeType).setDrmConfiguration(drm == null ? null : drm.value)
                .setAdsConfiguration(ads == null ? null : ads.value).setStreamKeys((List<StreamKey>) streamKeys)
                .setCustomCacheKey(customCacheKey).setTag(tag);
        if (subtitles != null) builder.setSubtitleConfigurations((List<MediaItem.SubtitleConfiguration>) subtitles.list);
    }
}
