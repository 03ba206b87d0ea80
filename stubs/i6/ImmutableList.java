package i6;

/** Guava's ImmutableList under a shortened name (the subtitle list): holds the library's list. */
public final class ImmutableList {
    public final com.google.common.collect.ImmutableList<?> list;

    public ImmutableList(com.google.common.collect.ImmutableList<?> list) {
        this.list = list;
    }
}
