/*
 * One shared java.util.Random instance, created when the object is first used.
 */
package app.ping

import java.util.Random

/** Picks one of the configured ping servers. */
object PingUtils {
    @JvmField
    val random = Random()
}
