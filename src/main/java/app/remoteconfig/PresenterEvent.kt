/*
 * Two callbacks: one for a fetch that finished and one for a fetch that failed.
 */
package app.remoteconfig

/** Told when a remote-config fetch has finished. */
interface PresenterEvent {
    fun onFetchComplete()
    fun onFetchFailed()
}
