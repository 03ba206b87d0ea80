/*
 * Has a single static entry point whose body is empty, so calls to it have no effect.
 */
package logging

/** Debug log of the server-response test; the SDK's release build logs nothing. */
object ServerResponseLog {
    @JvmStatic
    fun debug() {
    }
}
