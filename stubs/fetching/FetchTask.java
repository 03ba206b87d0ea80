package fetching;

import configstorage.ConfigFetcher;

import taskutils.TaskFactory;
import tasks.BackgroundTask;
import tasks.Continuation;

/**
 * Stand-in for Firebase Remote Config's fetch step. With no server to ask, the fetch succeeds
 * with nothing new, so the fetched cache stays as it is.
 */
public final class FetchTask implements Continuation {
    public final ConfigFetcher fetcher;
    public final long minimumFetchIntervalSeconds;

    public FetchTask(ConfigFetcher fetcher, long minimumFetchIntervalSeconds) {
        this.fetcher = fetcher;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public BackgroundTask then(BackgroundTask cachedTask) {
        return TaskFactory.forResult(cachedTask.getResult());
    }
}
