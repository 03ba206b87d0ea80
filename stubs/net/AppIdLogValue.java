package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class AppIdLogValue {
    public final String appId;

    public AppIdLogValue(String appId) {
        this.appId = appId;
    }
}
