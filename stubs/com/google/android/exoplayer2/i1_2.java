package com.google.android.exoplayer2;

import android.net.Uri;
import java.util.UUID;

/** ExoPlayer's MediaItem.DrmConfiguration.Builder under a shortened name: a the scheme, b the licence URI. */
public final class i1_2 {
    public UUID a;
    public Uri b;
}
