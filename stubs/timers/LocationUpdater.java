package timers;

/** Stand-in with only the members DataSubmitTask calls. */
public interface LocationUpdater {
    void requestUpdate();
}
