package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class InstallReferrerRequest {
    public ReferrerClientHolder client;
    public String packageName;
}
