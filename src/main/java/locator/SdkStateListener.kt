/*
 * ServiceLocator's own listener posts the lifecycle observer changes on these calls.
 */
package locator

/** Told when the SDK starts and stops collecting. */
interface SdkStateListener {
    fun onSdkStarted()

    fun onSdkStopped()
}
