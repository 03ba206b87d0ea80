/*
 * A Runnable that lets the cache refresh be posted to an executor; kinds other than 0 do nothing.
 */
package repository

/** Work for the location cache on its executor; kind 0 refreshes the last known location. */
class LocationCacheTask(private val locationCache: LocationCache, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) locationCache.refresh()
    }
}
