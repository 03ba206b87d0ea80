/*
 * Builds an ExoPlayer HLS media source from a URI by wrapping it in a MediaItem. The boolean
 * argument does not affect the result, because every library generation takes the same MediaItem
 * path.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

/**
 * Builds the HLS source of a video test. Newer library generations create sources from a media
 * item; older ones took the URI directly, which ExoPlayer 2.19.1 no longer offers, so both build
 * it from the media item.
 */
class TTQoSHLSExoPlayerUtil {
    static MediaSource buildHLSMediaSourceWithUri(Context context, Uri uri, boolean isPostExoplayer212) {
        // DefaultDataSource.Factory reads both network and local URIs with the given context, and
        // HlsMediaSource fetches the playlist and its segments through it.
        return new HlsMediaSource.Factory(new DefaultDataSource.Factory(context)).createMediaSource(MediaItem.fromUri(uri));
    }
}
