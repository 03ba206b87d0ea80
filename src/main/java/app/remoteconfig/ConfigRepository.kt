/*
 * The callback is nullable, so a fetch may be started with nobody to notify.
 */
package app.remoteconfig

/** Remote configuration: fetch tells the callback when the values are ready. */
interface ConfigRepository {
    fun fetch(callback: PresenterEvent?)
}
