package net;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class ConfigStore {
    public Object host;
    public final Map evaluatorCache = new HashMap();

    public boolean hasRulesConfig(String packageName) {
        return false;
    }
}
