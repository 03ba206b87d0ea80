package jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Stand-in with only the members DataSubmitTask calls. */
public class JobFinisher {
    public static void finish(JobService service, JobParameters parameters) { service.jobFinished(parameters, false); }
}
