package com.google.android.exoplayer2;

/** Shortened ExoPlayerImplInternal: delivers a player message. */
public class x0_2 {
    public static void b(s2_2 message) throws q_2 { message.deliver(); }
}
