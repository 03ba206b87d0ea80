package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

/**
 * Stand-in for Firebase datatransport's JobService (Google's transport runtime is not on this
 * class path). It is the JobService type the code finishes jobs on; no transport work is done.
 */
public abstract class JobInfoSchedulerService extends JobService {
    public static int c;
}
