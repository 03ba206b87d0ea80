/*
 * Declares the call-state trigger source, which raises ON_CALL and NOT_ON_CALL. It bundles what a
 * condition needs: the config, the SDK level, per-SIM TelephonyManagers and a phone-state
 * permission check. state holds the receiver's last reading, while the providers answer on demand.
 */
package datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import device.DeviceSdk
import repository.ConfigRepository
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/**
 * The call state: [state] is the last EXTRA_STATE its phone-state receiver saw, and every SIM's
 * TelephonyManager can be asked too.
 */
class CallStateDataSource(
    val configRepository: ConfigRepository,
    val deviceSdk: DeviceSdk,
    val telephonyManagerProvider: TelephonyManagerProvider,
    val permissionChecker: PermissionChecker,
) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.CALL_STATE_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(TriggerEvent.ON_CALL, TriggerEvent.NOT_ON_CALL)

    @Volatile
    var state: String? = null

    /** The TelephonyManager of each active subscription, by subscription id. */
    class TelephonyManagerProvider(private val telephonyManager: TelephonyManager?) {
        /**
         * Returns only the one manager given, keyed by its subscriptionId; a null manager gives an
         * empty map.
         */
        fun telephonyManagers(): Map<Int, TelephonyManager> =
            telephonyManager?.let { mapOf(it.subscriptionId to it) } ?: emptyMap()

        fun telephonyManagersBySubscription(): Map<Int, TelephonyManager> = telephonyManagers()

        val defaultTelephonyManager: TelephonyManager?
            get() = telephonyManager
    }

    class PermissionChecker(private val context: Context) {
        fun hasPhoneStatePermission(): Boolean =
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }
}
