/*
 * Does no work of its own in any callback; its return values only steer how Android treats the
 * service and the job.
 */
package com.raltatia.sdk.framework;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The SDK's service as the app declares it in its manifest. It keeps the app's process alive for
 * the SDK's own thread: started directly before Android O, and run as the periodic job after
 * that (TUOreoUtilities.schedulePeriodicJob). The SDK's work itself runs on TNAT_SDK_HandlerThread.
 */
public class AnaSDKService extends JobService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false means the job counts as finished as soon as this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule a job it stopped.
        return true;
    }
}
