package net;

import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class AppInstanceIdHolder {
    public final AtomicReference<String> cachedAppInstanceId = new AtomicReference<>();
}
