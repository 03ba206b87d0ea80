/*
 * Reports the app's standby bucket and whether this package has a foreground process, querying the
 * system services passed in on every call. Each method returns null when its service is missing.
 * getStandbyBucket also returns null when DeviceSdk's canReadStandbyBucket is false.
 */
package devicestatus;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.os.PowerManager;

import java.util.List;

import device.DeviceSdk;

public final class SystemStatus {
  public final PowerManager powerManager;
  public final ActivityManager activityManager;
  public final UsageStatsManager usageStatsManager;
  public final String packageName;
  public final DeviceSdk deviceInfo;

  public SystemStatus(
      final PowerManager powerManager,
      final ActivityManager activityManager,
      final UsageStatsManager usageStatsManager,
      final String packageName,
      final DeviceSdk deviceInfo) {
    this.powerManager = powerManager;
    this.activityManager = activityManager;
    this.usageStatsManager = usageStatsManager;
    this.packageName = packageName;
    this.deviceInfo = deviceInfo;
  }

  public final Integer getStandbyBucket() {
    if (usageStatsManager != null && deviceInfo.canReadStandbyBucket()) {
      return usageStatsManager.getAppStandbyBucket();
    }
    return null;
  }

  public final Boolean isAppForeground() {
    if (activityManager == null) {
      return null;
    }
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
        activityManager.getRunningAppProcesses();
    // A null process list yields null, while a list with no matching foreground entry yields
    // false.
    if (runningAppProcesses == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
      if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        // Only an exact name match counts, so a process named packageName plus a ":suffix" does
        // not match.
        if (processInfo.processName.equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }
}
