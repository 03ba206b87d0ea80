package pooling;

/** AndroidX core's Pools.SimplePool under a shortened name: the library pool. */
public class Pool<T> extends androidx.core.util.Pools.SimplePool<T> {
    public Pool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
