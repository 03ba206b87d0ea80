/*
 * Holds three final values, as given.
 */
package analytics;
/** Stand-in with only the members DataSubmitTask calls. */
public class StringEventAction {
    public final Object eventTime; public final String value; public final int kind;
    public StringEventAction(Object eventTime, String value, int kind) { this.eventTime = eventTime; this.value = value; this.kind = kind; }
}
