/*
 * Takes one-off readings of device state from PowerManager, ConnectivityManager, /proc and the
 * files directory, and returns the shared error code when a system service is unavailable. Two
 * readings keep static state between calls. The CPU reading stores the last process CPU time and
 * uptime so it can report a rate. The storage check caches its last answer together with the time
 * it was taken.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemClock;

import java.io.RandomAccessFile;

/** Device readings for the QoS rows: CPU, doze, background data restriction, screen, storage. */
class TUDeviceMetrics {
    private static final String TAG = "TUDeviceMetrics";
    /** Below this many free bytes the SDK does not start or stops. */
    private static final long MIN_FREE_STORAGE = 50L * 1024 * 1024;
    private static final long STORAGE_CHECK_INTERVAL = 60L * 60 * 1000;
    private static long lastStorageCheck = 0;
    private static boolean lastStorageResult = true;
    /**
     * -1 means there is no CPU baseline yet. The first getDeviceCPU call therefore returns the
     * error code, but it still stores a baseline for the next call.
     */
    private static long lastCpuTime = -1, lastCpuUptime = -1;

    /**
     * The share (0-100) of one CPU this process used since the previous reading, from
     * /proc/self/stat; the error code on the first reading or when it cannot be read.
     */
    static double getDeviceCPU() {
        try (RandomAccessFile stat = new RandomAccessFile("/proc/self/stat", "r")) {
            String[] fields = stat.readLine().split(" ");
            // Zero-based fields 13 and 14 of /proc/self/stat are the process's user and system CPU
            // time in clock ticks, so their sum is the CPU used so far.
            long cpuTicks = Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
            // Converts ticks to milliseconds at 100 ticks per second, the same unit as
            // elapsedRealtime.
            long cpuMillis = cpuTicks * 10L;
            long uptime = SystemClock.elapsedRealtime();
            double result = T_StaticDefaultValues.getDefaultErrorCode();
            if (lastCpuTime >= 0 && uptime > lastCpuUptime) {
                // Divides CPU milliseconds by elapsed milliseconds and gives a percent rounded to
                // two places. For example, 500 ms of CPU over 2000 ms elapsed gives 25.0. The
                // uptime check avoids dividing by zero when two calls fall in the same
                // millisecond.
                result = Math.round(100.0 * (cpuMillis - lastCpuTime) / (uptime - lastCpuUptime) * 100.0) / 100.0;
            }
            lastCpuTime = cpuMillis;
            lastCpuUptime = uptime;
            return result;
        } catch (Exception e) {
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    /** 1 in doze (device idle), 0 not. */
    static int getDozeState(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return T_StaticDefaultValues.getDefaultErrorCode();
        return pm.isDeviceIdleMode() ? 1 : 0;
    }

    /** ConnectivityManager's background data restriction status (1 disabled, 2 whitelisted, 3 enabled). */
    static int getNetworkRestrictions(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return T_StaticDefaultValues.getDefaultErrorCode();
        return cm.getRestrictBackgroundStatus();
    }

    /** 1 while the screen is on (the user can interact), 0 otherwise. */
    static int getUserInteraction(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return T_StaticDefaultValues.getDefaultErrorCode();
        return pm.isInteractive() ? 1 : 0;
    }

    /** 1 when the app is exempt from battery optimisation, 0 otherwise. */
    static int isIgnoringBatteryOptimization(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return T_StaticDefaultValues.getDefaultErrorCode();
        return pm.isIgnoringBatteryOptimizations(context.getPackageName()) ? 1 : 0;
    }

    /**
     * Whether the files directory has room to keep collecting. The answer is reused for an hour
     * unless {@code force} asks for a fresh reading.
     */
    static synchronized boolean isStorageSpaceSufficient(boolean force, long now) {
        // force skips the one-hour cache. If the last check was 30 minutes ago and force is false,
        // the stored answer comes back without measuring.
        if (!force && now - lastStorageCheck < STORAGE_CHECK_INTERVAL) return lastStorageResult;
        Context context = TNAT_INTERNAL_Globals.getContext();
        lastStorageCheck = now;
        // A null context counts as sufficient. Otherwise the usable space must reach 50 MiB, which
        // is 52,428,800 bytes.
        lastStorageResult = context == null || context.getFilesDir().getUsableSpace() >= MIN_FREE_STORAGE;
        if (!lastStorageResult) TNAT_SDK_Logger.w(TAG, "Not enough free storage");
        return lastStorageResult;
    }
}
