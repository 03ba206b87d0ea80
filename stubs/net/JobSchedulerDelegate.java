package net;

import android.app.job.JobParameters;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public interface JobSchedulerDelegate {
    void onJobFinished(JobParameters parameters);
}
