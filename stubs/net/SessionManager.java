package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class SessionManager {
    /** Formats names for the log. */
    public static class NameFormatter {
        public String formatParamName(String name) {
            return name;
        }

        public String formatAppId(String appId) {
            return appId;
        }
    }

    public Tracks logger = new Tracks();
    public ParameterHelper params = new ParameterHelper();
    public AnalyticsStorage storage = new AnalyticsStorage();
    public AppInstanceIdHolder idHolder = new AppInstanceIdHolder();
    public ServiceHelper scheduler = new ServiceHelper();
    public MeasurementConfig config = new MeasurementConfig();
    public NameFormatter nameFormatter = new NameFormatter();

    public static void checkReady(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void checkInitialized(Object component) {
        checkReady(component);
    }

    public static void checkPresent(Object component) {
        checkReady(component);
    }

    /** The measurement worker; NetworkJob (type 1) checks it and posts to it. */
    public static class Worker {
        public void checkThread() {
        }

        public void checkState() {
        }

        public void post(Runnable runnable) {
            runnable.run();
        }
    }

    private final Worker worker = new Worker();

    public Worker getWorker() {
        return worker;
    }

    public final Tracks tracks = logger;

    public static void ensureInitialized(Tracks tracks) {
        checkReady(tracks);
    }
}
