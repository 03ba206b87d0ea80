package results;

/** Stand-in with only the members DataSubmitTask calls. */
public interface ResultSource {
    Object getResult();
}
