package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class MeasurementConfig {
    public boolean isEnabled(String appId, FeatureFlag flag) {
        return false;
    }
}
