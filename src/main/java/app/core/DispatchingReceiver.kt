/*
 * Runs one of several broadcast handlers picked by the integer kind fixed at construction, and
 * each handler casts target to the type its kind expects. Kind 6 keeps a MainActivity's connection
 * state in step with the active network. Kinds 3 and 4 reduce the active network to a numeric code
 * through networkTypeOf or mobileSignalTypeOf and hand it on. Kind 5 relays connectivity
 * broadcasts to an event bus. A kind paired with the wrong target class fails with
 * ClassCastException only once a broadcast arrives.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import a4.Failure
import vellero.AndroidVersion
import vellero.ObjectDumper
import vellero.TelephonyCallbackAdapter
import f8.PhoneStateListener2
import f8.SignalMonitor
import i2.EventListener
import i2.IntentParser
import app.ui.listeners.ConnectionState
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import n9.ConnectivityHandler
import na.ConnectivityEvent
import qb.LocationSettingsDataSource
import qb.ServiceStateHandler
import app.interfaces.ActivityHolder
import receiver.IntentFilterProvider

/**
 * Broadcast receiver whose handling of a broadcast depends on [kind].
 */
class DispatchingReceiver : BroadcastReceiver, IntentFilterProvider {

    /**
     * The secondary constructors fix this at 2, 3, 4 or 6. Values outside 0 to 7 reach the final
     * branch of onReceive, which reads target as a ServiceStateHandler.
     */
    @JvmField
    var kind: Int
    /**
     * Cast per kind in onReceive: ReceiverState for 0, EventListener for 2, ObjectDumper for 3,
     * SignalMonitor for 4, ConnectivityHandler for 5, MainActivity for 6 and
     * LocationSettingsDataSource for 7.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, i: Int) : super() {
        kind = i
        this.target = target
    }

    constructor(n: EventListener) : this(n, 2)

    /**
     * The ActivityHolder cast runs here, so an unsuitable Context fails at construction rather
     * than on a broadcast.
     */
    constructor(context: Context) : super() {
        kind = 6
        target = context as ActivityHolder
    }

    constructor(q: SignalMonitor) : this(q, 4)

    constructor(z: ObjectDumper) : this(z, 3)

    /** Kind 5 as the task SDK registers it (ViewHolder.registerReceiver2): connectivity changes. */
    @Suppress("DEPRECATION")
    override fun intentFilter(): IntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    /**
     * Either argument may be null. Kinds 3 and 4 throw on a null context through !!, kinds 6 and 7
     * skip their work, and kind 5 ignores a null intent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val s = target as ReceiverState
                val i = s.mode
                val dispatcher = s.dispatcher
                when (i) {
                    0 -> dispatcher.updateState(true, true)
                    else -> dispatcher.updateState(true, true)
                }
            }
            1 -> {
                Failure.report(target)
                throw NullPointerException()
            }
            // Skips the initial sticky broadcast replayed at registration, so the listener hears
            // only later changes.
            2 -> if (!this.isInitialStickyBroadcast) {
                val nVar = target as EventListener
                EventListener.onEvent(nVar, IntentParser.parse(context, intent))
            }
            6 -> if (context != null) {
                val b = target as ActivityHolder?
                if (b != null) {
                    // A missing manager or a null active network counts as disconnected, while a
                    // network that is still connecting counts as connected.
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    // cm.getActiveNetworkInfo() might be null
                    val isConnected = connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting ?: false

                    val activity = b as MainActivity
                    // Writes only when the state is UNKNOWN or contradicts isConnected. With
                    // isConnected true, UNKNOWN or DISCONNECTED become CONNECTED, and CONNECTED is
                    // left alone.
                    if (ConnectionState.UNKNOWN == activity.permissionState
                            || isConnected && ConnectionState.DISCONNECTED == activity.permissionState
                            || !isConnected && ConnectionState.CONNECTED == activity.permissionState) {
                        activity.permissionState =
                                if (isConnected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
                    }
                }
            }
            7 -> if (context != null) {
                val b = target as LocationSettingsDataSource
                b.refresh()
            }
            3 -> {
                val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val networkType = networkTypeOf(connectivityManager)
                // Code 5 comes from type 6 or subtype 13. On SDK 31 or later it takes the
                // telephony path: a callback wrapping the observer is registered and removed at
                // once, and on success no setDepth call is made.
                if (AndroidVersion.sdkInt >= 31 && networkType == 5) {
                    val observer = target as ObjectDumper
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val q1 = TelephonyCallbackAdapter(observer)
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, q1)
                        telephonyManager.unregisterTelephonyCallback(q1)
                    } catch (e: RuntimeException) {
                        // Any RuntimeException from either telephony call falls back to giving the
                        // observer code 5 directly.
                        ObjectDumper.setDepth(5, observer)
                    }
                } else {
                    ObjectDumper.setDepth(networkType, target as ObjectDumper)
                }
            }
            4 -> {
                val q = target as SignalMonitor
                val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val networkType = mobileSignalTypeOf(q, connectivityManager)
                // Here code 5 arises only if no display override or CONNECTED state returned 9, 10
                // or 11 first. The listener is registered for display-info or service-state
                // events, as useExtendedListen decides, and then cleared with LISTEN_NONE. The
                // return skips onSignalTypeChanged.
                if (q.deviceSdk.isSupported() && networkType == 5) {
                    try {
                        val telephonyManager =
                                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        @Suppress("DEPRECATION") val phoneStateListener = PhoneStateListener2(q)
                        if (q.deviceSdk.useExtendedListen()) {
                            @Suppress("DEPRECATION")
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
                        } else {
                            @Suppress("DEPRECATION")
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE)
                        }
                        @Suppress("DEPRECATION")
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                        return
                    } catch (e: RuntimeException) {
                    }
                }
                // Reached when the telephony path is skipped or its RuntimeException was
                // swallowed; the computed code, 5 included, goes to the monitor.
                SignalMonitor.onSignalTypeChanged(target as SignalMonitor, networkType)
            }
            5 -> {
                val action = intent?.action
                // Only CONNECTIVITY_ACTION reaches the event bus; any other action, or a null
                // intent, does nothing.
                when (action) {
                    ConnectivityManager.CONNECTIVITY_ACTION -> {
                        val hasConnection = !intent!!.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                        "handleConnectivityAction() called with: hasConnection = $hasConnection"
                        (target as ConnectivityHandler).eventBus.dispatch(ConnectivityEvent.CONNECTIVITY_STATE_UPDATED)
                    }
                    else -> {
                        "Unknown intent action - " + intent?.action
                    }
                }
            }
            else -> {
                context.toString()
                intent.toString()
                @Suppress("DEPRECATION")
                val networkInfo = intent?.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)

                // Acts only when the intent carries a NetworkInfo and the handler's value is
                // non-null. It then passes that value, not the NetworkInfo, to update.
                if (networkInfo != null) {
                    val b = target as ServiceStateHandler
                    val v = b.value
                    if (v != null) {
                        ServiceStateHandler.update(b, v)
                    }
                }
            }
        }
    }

    companion object {

        const val STATE_IDLE = 0
    }
}

/**
 * Maps the active network of [cm] to a network type code: 0 when no connectivity manager or
 * no permission, 1 when not connected, otherwise a code derived from the network type and subtype.
 */
@Suppress("DEPRECATION")
private fun networkTypeOf(cm: ConnectivityManager?): Int {
    if (cm == null) {
        return 0
    }

    val activeNetworkInfo = try {
        cm.activeNetworkInfo
    } catch (e: SecurityException) {
        return 0
    }

    // Unlike kind 6, a network that is still connecting counts as not connected here and yields 1.
    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
        return 1
    }
    // Type 1 gives 2, type 6 gives 5, type 9 gives 7 and other types give 8. Types 0, 4 and 5
    // instead use the subtype table.
    val type = activeNetworkInfo.type
    if (type != 0) {
        if (type == 1) {
            return 2
        }
        if (type != 4 && type != 5) {
            if (type != 6) {
                if (type != 9) {
                    return 8
                }
                return 7
            }
            return 5
        }
    }
    // For example, subtype 13 gives 5. Subtype 20 gives 9 from SDK 29 on and 0 below it. Unlisted
    // subtypes, 0 included, give 6.
    return when (activeNetworkInfo.subtype) {
        1, 2 -> 3
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
        13 -> 5
        18 -> 2
        20 -> if (AndroidVersion.sdkInt < 29) 0 else 9
        else -> 6
    }
}


/**
 * Like [networkTypeOf], but also takes the display override network type and the
 * measurement state held by the [SignalMonitor] into account.
 */
@Suppress("DEPRECATION")
private fun mobileSignalTypeOf(q: SignalMonitor, cm: ConnectivityManager?): Int {
    if (cm == null) {
        return 0
    }
    val activeNetworkInfo = try {
        cm.activeNetworkInfo
    } catch (e: SecurityException) {
        return 0
    }
    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
        return 1
    }
    // A connected network still yields 0 when the monitor has no networkStateHolder.
    val monitor = q.networkStateHolder ?: return 0
    val type = activeNetworkInfo.type
    "getMobileNetworkSpecificType: $type"

    val phoneState = monitor.phoneState
    if (phoneState != null) {
        // Display overrides win for any type: 5 gives 9, 3 gives 10 and 4 gives 11, so even a type
        // 1 connection can return 9. Other overrides fall through.
        val overrideNetworkType = phoneState.displayInfo?.overrideNetworkType
        if (overrideNetworkType == 5) return 9
        if (overrideNetworkType == 3) return 10
        if (overrideNetworkType == 4) return 11
    }
    // The CONNECTED state likewise gives 9 before the type is examined.
    if (monitor.currentState() == com.raltatia.sdk.common.measurements.base.j_2.CONNECTED.value) return 9

    // From here the mapping matches networkTypeOf, except that subtype 20 depends on
    // deviceSdk.isSupported() instead of the SDK level.
    if (type != 0) {
        if (type == 1) {
            return 2
        }
        if (type != 4 && type != 5) {
            return if (type != 6) (if (type != 9) 8 else 7) else 5
        }
    }
    return when (activeNetworkInfo.subtype) {
        1, 2 -> 3
        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
        13 -> 5
        18 -> 2
        20 -> if (monitor.deviceSdk.isSupported()) 9 else 0
        else -> 6
    }
}
