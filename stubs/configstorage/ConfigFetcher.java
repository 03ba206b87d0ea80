package configstorage;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Remote Config's ConfigFetchHandler. There is no Remote Config server
 * here, so a fetch brings no values: the app is served the defaults it sets.
 */
public final class ConfigFetcher {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL = 43200L;

    public final Metadata metadata;
    public final ConfigCache fetchedCache;
    public final Executor executor;

    public ConfigFetcher(SharedPreferences preferences, ConfigCache fetchedCache, Executor executor) {
        this.metadata = new Metadata(preferences);
        this.fetchedCache = fetchedCache;
        this.executor = executor;
    }

    /** Stand-in for ConfigMetadataClient: the stored fetch settings. */
    public static final class Metadata {
        public final SharedPreferences preferences;

        public Metadata(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
