package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class EventProcessor {
    public ErrorReporter service;

    public void dispatchEvent(MeasurementEvent event, AppMetadata metadata) {
    }
}
