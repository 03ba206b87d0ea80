package configstorage;

import android.util.Log;

import java.util.regex.Pattern;

import org.json.JSONObject;

/** Stand-in for Firebase Remote Config's ConfigGetParameterHandler: reads activated values, then defaults. */
public final class ConfigReader {
    public static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final ConfigCache activatedCache;
    public final ConfigCache defaultsCache;

    public ConfigReader(ConfigCache activatedCache, ConfigCache defaultsCache) {
        this.activatedCache = activatedCache;
        this.defaultsCache = defaultsCache;
    }

    public static JSONObject getConfigsFromCache(ConfigCache cache) {
        ConfigSnapshot snapshot = cache.getBlocking();
        return snapshot == null ? null : snapshot.configs;
    }

    public static String getStringFromCache(ConfigCache cache, String key) {
        JSONObject configs = getConfigsFromCache(cache);
        return configs == null || !configs.has(key) ? null : configs.optString(key, null);
    }

    public static void logMissingValue(String key, String type) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }

    /** No personalization listeners are registered in this stand-in. */
    public void callListeners(JSONObject configs, String key) {}

    public String getString(String key) {
        String value = getStringFromCache(activatedCache, key);
        return value != null ? value : getStringFromCache(defaultsCache, key);
    }
}
