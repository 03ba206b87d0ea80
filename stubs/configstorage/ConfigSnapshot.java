package configstorage;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for Firebase Remote Config's ConfigContainer: one set of values and when they were fetched. */
public final class ConfigSnapshot {
    public static final Date DEFAULT_FETCH_TIME = new Date(0L);

    public final JSONObject configs;
    public final Date fetchTime;
    public final JSONArray experiments;
    public final JSONObject metadata;

    public ConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject metadata) {
        this.configs = configs != null ? configs : new JSONObject();
        this.fetchTime = fetchTime != null ? fetchTime : DEFAULT_FETCH_TIME;
        this.experiments = experiments != null ? experiments : new JSONArray();
        this.metadata = metadata != null ? metadata : new JSONObject();
    }
}
