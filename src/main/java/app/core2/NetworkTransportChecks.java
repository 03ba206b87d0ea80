/*
 * Static one-line wrappers around Android platform calls: capability and transport checks on
 * NetworkCapabilities, int and string reads from a job's PersistableBundle, an ErrnoException type
 * test and cast, turning on tunneled playback in a MediaFormat, and finishing a scheduled job.
 * Each method calls straight through, keeps no state and does no null check, so a null argument
 * throws NullPointerException.
 */
package app.core2;

import static android.net.NetworkCapabilities.NET_CAPABILITY_DUN;
import static android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED;
import static android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_LOWPAN;
import static android.net.NetworkCapabilities.TRANSPORT_USB;
import static android.net.NetworkCapabilities.TRANSPORT_VPN;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI_AWARE;

import android.app.job.JobParameters;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.net.NetworkCapabilities;
import android.os.PersistableBundle;
import android.system.ErrnoException;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public abstract class NetworkTransportChecks {
    public static boolean hasNotMeteredCapability(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasCapability(NET_CAPABILITY_NOT_METERED);
    }

    public static boolean hasUsbTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_USB);
    }

    public static boolean hasDunCapability(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasCapability(NET_CAPABILITY_DUN);
    }

    public static boolean hasCapabilityTwentyFive(NetworkCapabilities networkCapabilities) {
        // Queries capability number 25 as given, with no named constant.
        return networkCapabilities.hasCapability(25);
    }

    public static int getPriority(PersistableBundle persistableBundle) {
        // getInt gives 0 when the bundle has no "priority" key.
        return persistableBundle.getInt("priority");
    }

    public static ErrnoException asErrnoException(Object object) {
        // An unchecked cast that throws ClassCastException unless the object is an ErrnoException;
        // isErrnoException tests the same type without throwing.
        return (ErrnoException) object;
    }

    public static String getBackendName(PersistableBundle persistableBundle) {
        // Returns null when "backendName" is not in the bundle.
        return persistableBundle.getString("backendName");
    }

    public static void enableTunneledPlayback(MediaFormat mediaFormat) {
        // Marks tunneled playback as a required feature, so a codec chosen for this format must
        // support it.
        mediaFormat.setFeatureEnabled(CodecCapabilities.FEATURE_TunneledPlayback, true);
    }

    public static void finishJob(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters) {
        // Passing false tells the scheduler the job is done and should not be rescheduled.
        jobInfoSchedulerService.jobFinished(jobParameters, false);
    }

    public static boolean hasBluetoothTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_BLUETOOTH);
    }

    public static boolean isErrnoException(Object object) {
        // A null argument gives false, since instanceof is false for null.
        return object instanceof ErrnoException;
    }

    public static int getAttemptNumber(PersistableBundle persistableBundle) {
        // Reads 0 when no "attemptNumber" was stored.
        return persistableBundle.getInt("attemptNumber");
    }

    public static String getExtras(PersistableBundle persistableBundle) {
        // Extras are held as one string, and this returns null when the key is absent.
        return persistableBundle.getString("extras");
    }

    public static boolean hasVpnTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_VPN);
    }

    public static boolean hasEthernetTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_ETHERNET);
    }

    public static boolean hasWifiAwareTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_WIFI_AWARE);
    }

    public static boolean hasLowpanTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(TRANSPORT_LOWPAN);
    }
}
