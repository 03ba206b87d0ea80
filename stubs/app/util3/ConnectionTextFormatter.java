package app.util3;

/** Stand-in with only the members DataSubmitTask calls. */
public class ConnectionTextFormatter {
}
