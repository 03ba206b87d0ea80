package helpers;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Stand-in with only the members DataSubmitTask calls. */
public class JobServiceHelper {
    public static void finishJob(JobService service, JobParameters parameters) { service.jobFinished(parameters, false); }
}
