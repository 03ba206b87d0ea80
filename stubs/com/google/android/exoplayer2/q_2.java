package com.google.android.exoplayer2;

/** Shortened ExoPlaybackException. */
public class q_2 extends Exception {
}
