/*
 * Holds three final values, as given.
 */
package analytics;
/** Stand-in with only the members DataSubmitTask calls. */
public class ErrorEventAction {
    public final Object eventTime; public final Exception error; public final int kind;
    public ErrorEventAction(Object eventTime, Exception error, int kind) { this.eventTime = eventTime; this.error = error; this.kind = kind; }
}
