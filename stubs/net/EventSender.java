package net;

/** Stand-in for a Firebase measurement internal (no Firebase here): one log channel. */
public class EventSender {
    public void log(Object... values) {
    }

    public void logWithOneArg(Object arg, String message) {
        log(message, arg);
    }

    public void logWithTwoArgs(Object arg1, Object arg2, String message) {
        log(message, arg1, arg2);
    }

    public void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
        log(message, arg1, arg2, arg3);
    }
}
