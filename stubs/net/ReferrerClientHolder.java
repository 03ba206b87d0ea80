package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class ReferrerClientHolder {
    public SessionManager session;
}
