package i6;

/** Guava's ImmutableList.of() under a shortened name: EMPTY is the empty list. */
public final class DefaultPlaybackState {
    public static final ImmutableList EMPTY = new ImmutableList(com.google.common.collect.ImmutableList.of());
}
