package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/** ExoPlayer's Id3Decoder.FramePredicate under a shortened name. */
public interface a0_2 extends Id3Decoder.FramePredicate {
}
