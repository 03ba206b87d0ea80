/*
 * Supplies event times and sends events.
 */
package analytics;
/** Stand-in with only the members DataSubmitTask calls. */
public interface ViewHost {
    Object currentEventTime();
    void sendEvent(Object eventTime, int eventFlag, Object action);
}
