/*
 * Keeps one process-wide instance, made on the first getInstance call under double-checked
 * locking; later calls return it and ignore their arguments. It stores the application context, so
 * an activity passed in is not kept alive. All fields are transient, so a serialized copy carries
 * none of them.
 */
package app.video.player

import android.content.Context
import android.telephony.TelephonyManager
import net.evrezo.NetworkStateHolder
import java.io.Serializable

/**
 * The one observer of the radio's network type that an adaptive video test (adaptive mode 3)
 * hands to its player: the telephony service and the network type provider.
 */
class SignalMonitor private constructor(
    @Transient val context: Context,
    @Transient val telephonyManager: TelephonyManager?,
) : Serializable {
    @Transient
    var networkTypeProvider: NetworkStateHolder? = null

    companion object {
        @Volatile
        private var instance: SignalMonitor? = null

        @JvmStatic
        fun getInstance(context: Context, telephonyManager: TelephonyManager?): SignalMonitor =
            instance ?: synchronized(this) {
                instance ?: SignalMonitor(context.applicationContext, telephonyManager).also { instance = it }
            }
    }
}
