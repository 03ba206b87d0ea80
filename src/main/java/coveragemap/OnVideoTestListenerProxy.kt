/*
 * Exposes one shared anonymous ConsentStore instance, a plain static field to Java callers through
 * @JvmField.
 */
package coveragemap

import banner.ConsentStore

/**
 * Holds the banner state used before the location permission is decided.
 */
object OnVideoTestListenerProxy {
    @JvmField
    val notDetermined: ConsentStore = object : ConsentStore() {}
}
