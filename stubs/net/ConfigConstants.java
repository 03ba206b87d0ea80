package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class ConfigConstants {
    public static final String[] publicEventNames = {};
    public static final String[] internalEventNames = {};
}
