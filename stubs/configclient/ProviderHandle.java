package configclient;

import android.content.Context;

import configstorage.ConfigCache;
import configstorage.ConfigFetcher;
import configstorage.ConfigReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Stand-in for FirebaseRemoteConfig (no Google servers here): holds the defaults the app sets, a
 * fetched and an activated set; reads take the activated value, else the default. Its steps run
 * on the calling thread.
 */
public final class ProviderHandle {
    public final Executor executor = Runnable::run;
    public final ConfigCache defaultsCache = new ConfigCache();
    public final ConfigCache activatedCache = new ConfigCache();
    public final ConfigFetcher fetchHandler;
    public final ConfigReader getHandler;
    public Object settings;

    public ProviderHandle(Context context) {
        this.fetchHandler = new ConfigFetcher(
                context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE), new ConfigCache(), executor);
        this.getHandler = new ConfigReader(activatedCache, defaultsCache);
    }

    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        for (ConfigCache cache : new ConfigCache[] {defaultsCache, activatedCache}) {
            JSONObject configs = ConfigReader.getConfigsFromCache(cache);
            if (configs == null) {
                continue;
            }
            for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                all.put(key, configs.optString(key));
            }
        }
        return all;
    }

    public long getLong(String key) {
        String value = getHandler.getString(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                ConfigReader.logMissingValue(key, "Long");
            }
        } else {
            ConfigReader.logMissingValue(key, "Long");
        }
        return 0L;
    }
}
