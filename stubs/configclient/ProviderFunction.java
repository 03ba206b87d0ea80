package configclient;

import configstorage.ConfigSnapshot;

import taskutils.TaskFactory;
import tasks.BackgroundTask;
import tasks.SuccessContinuation;

/** Stand-in for Remote Config's activate step: the fetched values, if any, become the active ones. */
public final class ProviderFunction implements SuccessContinuation {
    public final ProviderHandle handle;

    public ProviderFunction(ProviderHandle handle) {
        this.handle = handle;
    }

    @Override
    public BackgroundTask then(Object unused) {
        ConfigSnapshot fetched = handle.fetchHandler.fetchedCache.getBlocking();
        if (fetched == null) {
            return TaskFactory.forResult(false);
        }
        handle.activatedCache.put(fetched);
        return TaskFactory.forResult(true);
    }
}
