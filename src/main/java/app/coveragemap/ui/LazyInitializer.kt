/*
 * Picks one of four types by a fixed index and requests it through the object a_2.e returns for
 * the held callbacks, so one Function0 class can serve several lookups.
 */
package app.coveragemap.ui

import android.content.ComponentCallbacks
import app.di2.CoverageTileProvider
import app.location.permission.PermissionChecker
import app.remoteconfig.FirebaseConfigRepository
import maps.GoogleMapManager
import kotlinx.coroutines.internal.a_2

class LazyInitializer(
    private val callbacks: ComponentCallbacks,
    private val index: Int
) : Function0<Any?> {
    /**
     * Index 0 and any index outside 0 to 3 both request PermissionChecker; the two null arguments
     * are passed to get unchanged.
     */
    override operator fun invoke(): Any? = when (index) {
        0 -> a_2.e(callbacks).get(null, PermissionChecker::class, null)
        1 -> a_2.e(callbacks).get(null, FirebaseConfigRepository::class, null)
        2 -> a_2.e(callbacks).get(null, CoverageTileProvider::class, null)
        3 -> a_2.e(callbacks).get(null, GoogleMapManager::class, null)
        else -> a_2.e(callbacks).get(null, PermissionChecker::class, null)
    }
}
