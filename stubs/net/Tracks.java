package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class Tracks {
    /** One log level. */
    public static class Channel extends EventSender {
        public void log(Object... values) {
        }
    }

    public final Channel error = new Channel();
    public final Channel warning = new Channel();
    public final Channel info = new Channel();
    public final Channel verbose = new Channel();
    public final Channel debug = new Channel();

    public static AppIdLogValue wrapAppId(String appId) {
        return new AppIdLogValue(appId);
    }

    public final Channel errorMonitored = new Channel();
    public final Channel errorNotMonitored = new Channel();
    public final Channel warn = warning;
    public final Channel warnMonitored = new Channel();
    public final Channel warnNotMonitored = new Channel();
}
