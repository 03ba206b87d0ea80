package providers;

/** Stand-in with only the members DataSubmitTask calls. */
public interface ValueProvider {
    Object get();
}
