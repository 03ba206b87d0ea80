package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class AppInstanceIdFetcher {
    public Object host;
    public MeasurementClient client;

    public void resetIdleTimer() {
    }
}
