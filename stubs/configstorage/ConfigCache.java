package configstorage;

import taskutils.TaskFactory;
import tasks.BackgroundTask;

/** Stand-in for Firebase Remote Config's ConfigCacheClient: holds one snapshot in memory. */
public final class ConfigCache {
    private ConfigSnapshot snapshot;

    public synchronized BackgroundTask put(ConfigSnapshot value) {
        snapshot = value;
        return TaskFactory.forResult(value);
    }

    public synchronized BackgroundTask get() {
        return TaskFactory.forResult(snapshot);
    }

    public synchronized ConfigSnapshot getBlocking() {
        return snapshot;
    }
}
