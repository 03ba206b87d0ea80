package androidx.emoji2.text;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

/** Shortened JobScheduler call. Holds only the members the framework SDK calls. */
public class z_2 {
    /** The pending job the framework SDK schedules (TUOreoUtilities' job id), or null. */
    public static JobInfo b(JobScheduler jobScheduler) {
        return jobScheduler.getPendingJob(11195028);
    }
}
