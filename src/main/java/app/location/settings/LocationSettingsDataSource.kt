/*
 * Shares one PROVIDERS_CHANGED broadcast receiver among all listeners. The receiver is registered
 * with the application when the first listener arrives and unregistered when the last one is
 * removed, and each broadcast fans out to every current listener. isLocationEnabled reads the
 * current setting on demand.
 */
package app.location.settings

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners when location is switched on or off in the system settings. */
class LocationSettingsDataSource(private val application: Application) {

    fun interface Listener {
        fun onLocationSettingsChanged()
    }

    /**
     * Copy-on-write, so a listener can add or remove itself while a broadcast is being delivered.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listeners.forEach { it.onLocationSettingsChanged() }
        }
    }

    fun addListener(listener: Listener) {
        // A listener added twice is called twice and needs two removals.
        if (listeners.isEmpty()) {
            application.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        // Removing an unknown listener changes nothing; the receiver is unregistered only when the
        // list really becomes empty.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            application.unregisterReceiver(receiver)
        }
    }

    /** Whether location is switched on in the system settings. */
    fun isLocationEnabled(): Boolean {
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return androidx.core.location.LocationManagerCompat.isLocationEnabled(manager)
    }
}
