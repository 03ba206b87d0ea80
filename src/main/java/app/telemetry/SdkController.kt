/*
 * Starting, stopping and initialising data collection, plus reading the device id.
 */
package app.telemetry

/** The data-collection SDK as the app drives it. */
interface SdkController {
    fun initialize()
    fun getDeviceId(): String
    fun stopCollection()
    fun startCollection()
}
