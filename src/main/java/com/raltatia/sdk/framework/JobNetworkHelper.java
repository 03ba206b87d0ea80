/*
 * Two static wrappers: one reports whether the given network capabilities include the
 * captive-portal capability, and the other cancels the scheduled job with the fixed id held below.
 */
package com.raltatia.sdk.framework;

import android.app.job.JobScheduler;
import android.net.NetworkCapabilities;

public abstract class JobNetworkHelper {

    private static final int JOB_ID = 11195028;

    public static boolean hasNetworkCapability(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    public static void cancelScheduledJob(JobScheduler jobScheduler) {
        jobScheduler.cancel(JOB_ID);
    }
}
