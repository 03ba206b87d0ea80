package cache;

/** Stand-in with only the members b_2 (kind 15) calls: a cache refreshed on demand. */
public abstract class StateCache {
    public static final String DEFAULT_KEY = "default";

    public abstract void update(boolean force);
}
