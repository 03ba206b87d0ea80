/*
 * Answers whether the running device has reached the API level each platform feature needs. Every
 * check compares sdkInt, read once from Build.VERSION.SDK_INT when the instance is built, with a
 * fixed level. For example, on API 30 isNewerSdk and useExtendedListen are true, while
 * requiresImmutableFlag is false.
 */
package device

import android.os.Build

/**
 * The device's Android API level and the platform features that depend on it. The int
 * constructor is the form the app's modules use; every instance reads the running device.
 */
class DeviceSdk() {

    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT

    /**
     * The flags argument is ignored, so this gives exactly what the no-argument constructor gives.
     */
    constructor(@Suppress("UNUSED_PARAMETER") flags: Int) : this()

    /** Runtime permissions and the app's newer UI paths (Android 6). */
    fun isSupported(): Boolean = sdkInt >= 23

    /** ContentProviderClient.close() replaces release() (Android 7). */
    fun isNewerSdk(): Boolean = sdkInt >= 24

    /**
     * API 23 is the level at which ConnectivityManager gained getActiveNetwork.
     */
    fun canGetActiveNetwork(): Boolean = sdkInt >= 23

    fun canListCapabilities(): Boolean = sdkInt >= 21

    /**
     * API 28 is the level at which UsageStatsManager gained getAppStandbyBucket.
     */
    fun canReadStandbyBucket(): Boolean = sdkInt >= 28

    fun supportsTrafficStatsTagging(): Boolean = sdkInt >= 14

    /** JobInfo.Builder.setTransientExtras (Android 8). */
    fun supportsTransientExtras(): Boolean = sdkInt >= 26

    /** Alarms reach the SDK through a broadcast, as background services may not start (Android 8). */
    fun usesAlarmBroadcasts(): Boolean = sdkInt >= 26

    /** SCHEDULE_EXACT_ALARM (Android 12). */
    fun supportsExactAlarmPermission(): Boolean = sdkInt >= 31

    /** PendingIntents must state their mutability (Android 12). */
    fun requiresImmutableFlag(): Boolean = sdkInt >= 31

    /** TelephonyCallback and the READ_PHONE_STATE rule for call state (Android 12). */
    val requiresPhoneStatePermission: Boolean
        get() = sdkInt >= 31

    /** PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED (Android 11). */
    fun useExtendedListen(): Boolean = sdkInt >= 30

    /** Context.RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED (Android 13). */
    fun supportsReceiverExportFlags(): Boolean = sdkInt >= 33

    fun supportsMockProviderFlag(): Boolean = sdkInt >= 18

    /**
     * API 26 is the level at which Location gained getVerticalAccuracyMeters.
     */
    fun supportsVerticalAccuracy(): Boolean = sdkInt >= 26

    fun supportsMslAltitude(): Boolean = sdkInt >= 34

    /** CellInfoNr and NR network types (Android 10). */
    fun isNrSupported(): Boolean = sdkInt >= 29

    /** CellInfoWcdma (Android 4.3). */
    fun isWcdmaSupported(): Boolean = sdkInt >= 18
}
