/*
 * Wraps an SdkController and forwards each call to it. On start or stop, it first records the
 * matching yes or no in the app's consent preference.
 */
package app.telemetry

import android.app.Application
import androidx.core.content.edit
import app.location.permission.PermissionChecker
import preferences.PreferencesManager

/**
 * Consent-aware decorator for SdkController.
 *
 * Updates the SharedPreferences consent flag when
 * startCollection() or stopCollection() are called.
 */
class ConsentAwareSdkController(
    private val context: Application,
    private val preferencesManager: PreferencesManager,
    raltaTiaSdk: RaltaTiaSdk,
    permissionChecker: PermissionChecker
) : SdkController {

    /**
     * All forwarded calls go to this delegate.
     */
    val sdk: SdkController = raltaTiaSdk

    override fun initialize() {
        sdk.initialize()
    }

    override fun getDeviceId(): String = sdk.getDeviceId()

    override fun stopCollection() {
        // Update consent flag
        preferencesManager.preferences().edit {
            putBoolean("pref_has_user_agreed_to_collect_data", false)
        }
        sdk.stopCollection()
    }

    override fun startCollection() {
        // Update consent flag
        preferencesManager.preferences().edit {
            putBoolean("pref_has_user_agreed_to_collect_data", true)
        }
        sdk.startCollection()
    }
}
