package com.google.android.exoplayer2;

/** Shortened PlayerMessage. */
public abstract class s2_2 {
    public abstract void deliver() throws q_2;
}
