/*
 * One callback per named event.
 */
package analytics

import android.os.Bundle

/** Stand-in for Crashlytics' analytics event receiver: hears a named analytics event. */
interface AnalyticsEventReceiver {
    fun onNamedEvent(bundle: Bundle, eventName: String)
}
