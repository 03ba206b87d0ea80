package app.location.permission

import android.Manifest
import android.content.Context
import android.os.Build
import device.DeviceSdk
import kotlinx.coroutines.internal.a_2

class PermissionChecker(
    val context: Context,
    val deviceSdk: DeviceSdk
) {
    /**
     * Checks whether list of permissions were granted.
     *
     * @param permissions list of permissions to check.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        // Every permission in the vararg is passed on in one call.
        return a_2.f(context, *permissions)
    }

    /**
     * @return true if [Manifest.permission.ACCESS_FINE_LOCATION] or [Manifest.permission.ACCESS_COARSE_LOCATION] was granted.
     */
    fun hasLocationPermission(): Boolean {
        val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
        val coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION

        // Granted when either fine or coarse location is held; `or` evaluates both checks, unlike
        // `||`.
        return hasPermissions(fineLocationPermission) or hasPermissions(coarseLocationPermission)
    }

    /** True on Android 10 and later while background location has not been granted. */
    fun shouldAskBackgroundLocationPermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !hasPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
}
