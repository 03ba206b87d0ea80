/*
 * Exposes a few TelephonyManager properties, each through a safe call so that a missing manager
 * gives null instead of a crash; the other constructor values are kept as properties.
 */
package net.evrezo

import android.content.ContentResolver
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/** One SIM's telephony values as a task records them, read from its TelephonyManager (null values without one). */
class CellInfoProvider2(
    val deviceSdk: Any?,
    val configProvider: Any?,
    val telephonyManager: TelephonyManager?,
    val dataStore: Any?,
    val subscriptionChecker: SubscriptionChecker,
    val phoneStateRepository: PhoneStateRepository,
    val networkRepository: Any?,
    val networkStateHolder: NetworkStateHolder,
    val connectionStatusProvider: Any?,
    val sdkVersionCode: Int,
    val arfcn: Any?,
    val contentResolver: ContentResolver,
    val packageManager: PackageManager,
    val connectivityManager: ConnectivityManager?,
) {
    /**
     * phoneType and simState return the platform's integer constants, boxed so that null can mean
     * no manager.
     */
    fun phoneType(): Int? = telephonyManager?.phoneType

    fun simOperator(): String? = telephonyManager?.simOperator

    fun simState(): Int? = telephonyManager?.simState

    fun networkCountryIso(): String? = telephonyManager?.networkCountryIso

    fun networkOperatorName(): String? = telephonyManager?.networkOperatorName

    /** The data network type; null without the phone-state permission. */
    fun networkType(): Int? = try {
        telephonyManager?.dataNetworkType
    } catch (e: SecurityException) {
        null
    }
}
