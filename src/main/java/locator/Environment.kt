/*
 * enabled asks SdkSettings on every read, so it follows changes at once. hasPermissions checks
 * fine location only, so a grant of coarse location alone yields false.
 */
package locator

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.config.SdkSettings

/** Whether the SDK may run in this app, and whether the app holds the location permission its collectors need. */
class Environment(private val application: Application) {
    val enabled: Boolean
        get() = SdkSettings.isEnabled(application)

    fun hasPermissions(): Boolean =
        ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
