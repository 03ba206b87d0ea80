package connectivity;

/** Stand-in with only the members DataSubmitTask calls. */
public class ConnectivityEvent {
    public int ordinal;
}
