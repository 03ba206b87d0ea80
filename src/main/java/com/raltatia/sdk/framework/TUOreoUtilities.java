/*
 * Coordinates a shared SDK between apps on one device so that only the app whose SDK initialised
 * earliest keeps running it, and wraps JobScheduler calls for the SDK's periodic job. Registering
 * the receiver records this app's init time and resets shouldStartSDK. The broadcast senders
 * announce that time, and handleRunningSDKReceiver compares each peer's time with it. When a peer
 * is older, the handler clears shouldStartSDK and, once initTimeoutPassed is set, stops the
 * running SDK, cancels its pending job or sets the Android O stop flag. Above Android 13,
 * broadcasts go explicitly to each receiver found by collectAppsWithSDK; otherwise one implicit
 * broadcast is sent.
 */
package com.raltatia.sdk.framework;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.emoji2.text.z_2;

import java.util.List;

class TUOreoUtilities {

    /**
     * Fixed job id used both to cancel and to reschedule in schedulePeriodicJob, so a new schedule
     * replaces any earlier job with this id.
     */
    private static final int JOB_ID = 11195028;
    protected static final int SEARCH_FOR_SISTER_APP_TIMEOUT = 3000;
    protected static final int JOB_SHUTDOWN_DELAY_IN_MS = 30 * 1000;

    protected static final String REQUEST_SDK_RUNNING_ACTION = "REQUEST_SDK_RUNNING_ACTION";
    protected static final String REQUEST_SDK_RUNNING_ACTION_NEW = "com.runningsdk.action.REQUEST_SDK_RUNNING_ACTION";
    protected static final String REQUEST_SDK_RUNNING_PACKAGE_EXTRA = "REQUEST_SDK_RUNNING_PACKAGE_EXTRA";
    protected static final String REQUEST_SDK_RUNNING_TS_EXTRA = "REQUEST_SDK_RUNNING_TS_EXTRA";
    protected static final String REQUEST_SDK_RUNNING_IS_RUNNING_EXTRA = "REQUEST_SDK_RUNNING_IS_RUNNING_EXTRA";
    protected static final String RESPONSE_SDK_RUNNING_ACTION = "RESPONSE_SDK_RUNNING_ACTION";
    protected static final String RESPONSE_SDK_RUNNING_ACTION_NEW = "com.runningsdk.action.RESPONSE_SDK_RUNNING_ACTION";

    /**
     * Stays false until setInitTimeoutPassed is called; while false, a yielding handler only
     * clears shouldStartSDK and takes no stop action.
     */
    private static boolean initTimeoutPassed;
    private static boolean isRegisterSDKRunningReceiverRegistered = false;
    /**
     * Wall-clock millis set on registration and reset to 0 on unregistration; it is the value
     * compared against peers and sent in every broadcast.
     */
    private static long sdkInitTimestamp;
    /**
     * Reset to true on each registration and cleared when an older peer is seen; callers read it
     * through isShouldStartSDK.
     */
    private static boolean shouldStartSDK = true;

    /**
     * A single static receiver instance, so registration and unregistration must pass this same
     * object.
     */
    private static BroadcastReceiver sdkRunningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleRunningSDKReceiver(context, intent);
        }
    };

    private static JobFinisherListener jobFinisherListener = null;

    public TUOreoUtilities() {}

    @TargetApi(Build.VERSION_CODES.O)
    public static void cancelSDKJob(Context context) {
        try {
            // Greater than N_MR1 means Android O or later; any exception, including one from the
            // helper, is swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                if (jobScheduler != null){
                    JobNetworkHelper.cancelScheduledJob(jobScheduler);
                }
            }
        } catch(Exception e) {

        }
    }

    public static List<ResolveInfo> collectAppsWithSDK(Context context) {
        // Only manifest-declared receivers for the namespaced request action are returned; this
        // app's own receiver may be among them, which both senders skip by package name.
        Intent intent = new Intent(REQUEST_SDK_RUNNING_ACTION_NEW, null);

        PackageManager packageManager = context.getPackageManager();
        return
            packageManager.queryBroadcastReceivers(intent, 0);

    }
    /*
    broadcast receiver is triggered
    if the holding app is the same, then 1 case need be handled
    1. sdk init - ignore
    if the holding app is different / different from external initiator, then 2 cases need be handled
    1. sdk init time is < system SDK init time -> stop current sdk and let other app run their own sdk
    2. sdk init time is >= system sdk init time -> answer a request with own status, ignore a response
     */
    public static void handleRunningSDKReceiver(Context context, Intent intent) {
        // Messages carrying this app's own package are ignored, so its own implicit broadcasts
        // never make it yield to itself.
        if (intent.getStringExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA) != null &&
                intent.getStringExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA).equals(context.getPackageName())){
            return;
        }

        if (intent.getAction().equals(REQUEST_SDK_RUNNING_ACTION) || intent.getAction().equals(REQUEST_SDK_RUNNING_ACTION_NEW)){
            // A missing timestamp extra defaults to the local value, which is not less, so the
            // request is answered. Example: local 5000, incoming 3000 gives 3000 < 5000, and this
            // app yields.
            if (intent.getLongExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp) < sdkInitTimestamp){
                shouldStartSDK = false;
                // Before the init timeout passes, clearing shouldStartSDK is the only effect of
                // yielding.
                if (!initTimeoutPassed){
                    return;
                }

                // The stop step depends on state: a running SDK is fully stopped, otherwise a
                // pending job is cancelled, otherwise the Android O stop flag is set. Errors from
                // fullStop are ignored.
                if (TNAT_EXTERNAL_Globals.isRunning()){
                    try {
                        TNAT_SDK_Helper.fullStop(false, true);
                    } catch (TUException e) {
                    }
                } else {
                    if (isPendingSDKJob(context, false)){
                        cancelSDKJob(context);
                    } else {
                        TNAT_EXTERNAL_Globals.setAndroidOStop(true);
                    }
                }
            } else {
                // A peer with an equal or later time gets a response carrying this app's own time
                // and running state.
                sendBroadcastResponseTo3rdPartyIfShouldStart(context);
            }
        } else if (intent.getAction().equals(RESPONSE_SDK_RUNNING_ACTION) || intent.getAction().equals(RESPONSE_SDK_RUNNING_ACTION_NEW)){
            long sdkInitTimestampIncoming = intent.getLongExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp);
            // Unlike requests, responses also need a positive time, so a peer reporting 0 is
            // ignored, as is one with no time, since the default equals the local value. A
            // response never triggers a reply.
            if (sdkInitTimestampIncoming > 0 && sdkInitTimestampIncoming < sdkInitTimestamp) {
                shouldStartSDK = false;
                if (!initTimeoutPassed) {
                    return;
                }

                if (TNAT_EXTERNAL_Globals.isRunning()) {
                    try {
                        TNAT_SDK_Helper.fullStop(false, true);
                    } catch (TUException e) {
                    }
                } else {
                    if (isPendingSDKJob(context, false)) {
                        cancelSDKJob(context);
                    } else {
                        TNAT_EXTERNAL_Globals.setAndroidOStop(true);
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isPendingSDKJob(Context context, boolean checkSDKJob) {
        try {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            if (jobScheduler != null) {
                JobInfo pendingJob = z_2.b(jobScheduler);
                if (pendingJob == null) {
                    return false;
                } else if (checkSDKJob) {
                    if (!pendingJob.toString().contains(AnaSDKService.class.getName())) {
                        return false;
                    }
                }
            }
        } catch(Exception e){

        }

        return true;
    }

    public static void registerSisterAppSDKRunningReceiver(Context context) {
        // Nat release builds never take part in the exchange.
        if (TNAT_SDK_SystemConfiguration.isNatRelease()){
            return;
        }

        // Guards against registering the same receiver twice.
        if (isRegisterSDKRunningReceiverRegistered){
            return;
        }

        shouldStartSDK = true;
        // Only the un-namespaced actions are added to this filter, though the handler also accepts
        // the namespaced ones.
        IntentFilter intentFilter = new IntentFilter(REQUEST_SDK_RUNNING_ACTION);
        intentFilter.addAction(RESPONSE_SDK_RUNNING_ACTION);
        sdkInitTimestamp = System.currentTimeMillis();

        // The flag is set before registering, and the receiver is dispatched on the main SDK
        // handler.
        isRegisterSDKRunningReceiverRegistered = true;
        TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(context,
                sdkRunningReceiver, intentFilter, TNAT_SDK_HandlerThread.getMainSDKHandler(),
                2);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void schedulePeriodicJob(Context context, Class serviceClass){
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler != null){
            // Cancelling first makes the new periodic job replace any earlier one with the same
            // id.
            jobScheduler.cancel(JOB_ID);
            ComponentName thisService = new ComponentName(context, serviceClass);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, thisService);
            // 15 * 60 * 1000 = 900,000 ms, which is JobScheduler's minimum periodic interval.
            final long SCHEDULE_INTERVAL_IN_MILISECOND = 15 * 60 * 1000;
            builder.setPeriodic(SCHEDULE_INTERVAL_IN_MILISECOND);
            jobScheduler.schedule(builder.build());
        }
    }

    /*
    * when other apps request data from the SDK, it broadcasts its init time and whether it is running
    * */
    public static void sendBroadcastResponseTo3rdPartyIfShouldStart(Context context){
        // Above TIRAMISU means Android 14 or later, where one explicit broadcast goes to each
        // other app's receiver; earlier versions send a single implicit broadcast with the old
        // action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU){
            Intent intent;
            List<ResolveInfo> appsRequestSDKData = collectAppsWithSDK(context);
            for (ResolveInfo resolveInfo: appsRequestSDKData){
                String componentApp = resolveInfo.activityInfo.packageName;
                if(componentApp.equals(context.getPackageName())){
                    continue;
                }
                intent = new Intent(RESPONSE_SDK_RUNNING_ACTION_NEW);
                intent.setComponent(
                        new ComponentName(componentApp, resolveInfo.activityInfo.name));
                intent.putExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA, context.getPackageName());
                intent.putExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp);
                intent.putExtra(REQUEST_SDK_RUNNING_IS_RUNNING_EXTRA, TNAT_EXTERNAL_Globals.isRunning());
                context.sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent(RESPONSE_SDK_RUNNING_ACTION);
            intent.putExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA, context.getPackageName());
            intent.putExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp);
            intent.putExtra(REQUEST_SDK_RUNNING_IS_RUNNING_EXTRA, TNAT_EXTERNAL_Globals.isRunning());
            context.sendBroadcast(intent);
        }
    }

    /*
    sending the sdk package and its sdk initialisation time
    * */
    public static void sendBroadcastToFind3rdPartyAppWithSDK(Context context){
        // Mirrors the response sender, but uses the request action and adds no running-state
        // extra.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU){
            Intent intent;
            List<ResolveInfo> appsRequestSDKData = collectAppsWithSDK(context);
            for (ResolveInfo resolveInfo: appsRequestSDKData){
                String componentApp = resolveInfo.activityInfo.packageName;
                if(componentApp.equals(context.getPackageName())){
                    continue;
                }
                intent = new Intent(REQUEST_SDK_RUNNING_ACTION_NEW);
                intent.setComponent(
                        new ComponentName(componentApp, resolveInfo.activityInfo.name));
                intent.putExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA, context.getPackageName());
                intent.putExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp);
                context.sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent(REQUEST_SDK_RUNNING_ACTION);
            intent.putExtra(REQUEST_SDK_RUNNING_PACKAGE_EXTRA, context.getPackageName());
            intent.putExtra(REQUEST_SDK_RUNNING_TS_EXTRA, sdkInitTimestamp);
            context.sendBroadcast(intent);
        }
    }

    public static void unregSisterAppSDKRunningReceiver(Context context) {
        // Guards against unregistering a receiver that is not registered.
        if (!isRegisterSDKRunningReceiverRegistered){
            return;
        }
        // Set to 0 so any later broadcast carries 0, which peers drop for responses through the
        // positive-time check in the handler.
        sdkInitTimestamp = 0;
        context.unregisterReceiver(sdkRunningReceiver);
        isRegisterSDKRunningReceiverRegistered = false;
    }

    /**
     * Returns null until setJobFinisherListener has been called.
     */
    public static JobFinisherListener getJobFinisherListener() {
        return jobFinisherListener;
    }

    public static boolean isShouldStartSDK() {
        return shouldStartSDK;
    }

    public static void setInitTimeoutPassed(boolean initTimeoutPassed) {
        TUOreoUtilities.initTimeoutPassed = initTimeoutPassed;
    }

    public static void setJobFinisherListener(JobFinisherListener jobFinisherListener) {
        TUOreoUtilities.jobFinisherListener = jobFinisherListener;
    }

    /**
     * Callbacks for active test start and finish, passive test start and export result. One
     * listener is held statically.
     */
    public interface JobFinisherListener {
        void activeTestStarted();
        void activeTestFinished();
        void passiveTestStart();
        void exportFinished(boolean isExportSuccess);
    }

}
