package network

import android.os.Handler
import android.os.Looper

/**
 * Connectivity changes come in bursts (a hand-over reports lost, then available, then the new
 * capabilities); the listener hears once, [settleMillis] after the last event of a burst.
 */
class NetworkEventStabiliser(private val settleMillis: Long = 2_000L) {
    var listener: NetworkEventListener? = null

    private val handler = Handler(Looper.getMainLooper())

    private val report = Runnable { listener?.evaluate() }

    fun onEvent(event: ConnectivityEvent) {
        handler.removeCallbacks(report)
        handler.postDelayed(report, settleMillis)
    }
}
