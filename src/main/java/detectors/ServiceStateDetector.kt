/*
 * Forwards the radio's service-state changes to a listener that can be swapped between start and
 * stop. start builds a PhoneStateListener and registers it for the events mask. stop registers it
 * again with LISTEN_NONE and drops it. Both methods only post work to the main looper, so the
 * listener is created, registered and removed on the main thread, in the order the calls were
 * made: a stop issued right after a start still finds the listener that start stored.
 */
package detectors

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import app.listeners.ServiceStateChangeListener

/** The device's telephony service, for jobs that note the radio's state. */
class ServiceStateDetector @JvmOverloads constructor(context: Context, @Suppress("DEPRECATION") private val events: Int = PhoneStateListener.LISTEN_SERVICE_STATE) {
    /**
     * Null when the system offers no telephony service; every listen call through ?. then does
     * nothing.
     */
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    /** Told of the radio's service-state changes between start and stop. */
    @Volatile
    var listener: ServiceStateChangeListener? = null
    private var phoneStateListener: PhoneStateListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Listens for the events on the main thread (a PhoneStateListener needs a looper). */
    @Suppress("DEPRECATION")
    fun start(@Suppress("UNUSED_PARAMETER") context: Context) {
        mainHandler.post {
            val stateListener = object : PhoneStateListener() {
                override fun onServiceStateChanged(serviceState: ServiceState?) {
                    // Null states are dropped. listener is read again at each callback, so
                    // assigning a new one while running takes effect at the next change.
                    serviceState?.let { listener?.onServiceStateChanged(it) }
                }
            }
            phoneStateListener = stateListener
            telephonyManager?.listen(stateListener, events)
        }
    }

    @Suppress("DEPRECATION")
    fun stop() {
        mainHandler.post {
            phoneStateListener?.let { telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE) }
            phoneStateListener = null
        }
    }

    /** Builds a detector listening for the given PhoneStateListener events. */
    class Factory(private val context: Context) {
        fun create(events: Int) = ServiceStateDetector(context, events)
    }
}
