package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class ErrorReporter {
    public DatabaseHelper database;
    public ConfigStore configStore;
    public EventBundleBuilder bundleBuilder;
    public Tracks logger = new Tracks();
    public MeasurementConfig config = new MeasurementConfig();

    public static void requireInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not initialized");
    }

    public void prepare() {
    }

    public void setUserProperty(UserProperty property, AppMetadata metadata) {
    }

    public void removeUserProperty(UserProperty property, AppMetadata metadata) {
    }

    public void setConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
    }

    public void removeConditionalProperty(ConditionalProperty property, AppMetadata metadata) {
    }

    public void processEvent(MeasurementEvent event, String appId) {
    }

    public Tracks getLogger() {
        return logger;
    }

    public MeasurementConfig getConfig() {
        return config;
    }

    public void onResponse(String url, int responseCode, Throwable error, byte[] body, java.util.Map headers) {
    }
}
