package helpers;

/** Stand-in with only the members DataSubmitTask calls. */
public interface DepthCallback {
    void onDepth(int depth);
}
