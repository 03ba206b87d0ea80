package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Shortened SimpleExoPlayer.Builder: c() sets the track selector, b() the bandwidth meter, a()
 * builds; the library's builder does the work.
 */
@SuppressWarnings("deprecation")
public class c3_2 {
    private final SimpleExoPlayer.Builder builder;

    public c3_2(Context context) {
        builder = new SimpleExoPlayer.Builder(context);
    }

    public c3_2 c(TrackSelector trackSelector) {
        builder.setTrackSelector(trackSelector);
        return this;
    }

    public c3_2 b(BandwidthMeter bandwidthMeter) {
        builder.setBandwidthMeter(bandwidthMeter);
        return this;
    }

    public SimpleExoPlayer a() {
        return builder.build();
    }
}
