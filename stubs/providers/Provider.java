package providers;

/** Shortened javax.inject.Provider (not on the build's class path): gives a value. */
public interface Provider {
    /**
     * Returns Object, while javax.inject.Provider is generic and its get returns the type T.
     */
    Object get();
}
