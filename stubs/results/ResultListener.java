package results;

/** Stand-in with only the members DataSubmitTask calls. */
public interface ResultListener {
    void onResult(Object result);
}
