package coroutines

import okio.BufferedSink
import okio.Sink
import okio.buffer

/** Shortened helpers: Okio's buffer(sink), and kotlinx.coroutines' EMPTY_NEW (r) and hexAddress (m). */
object t_2 {
    @JvmStatic
    fun b(sink: Sink): BufferedSink = sink.buffer()

    /** kotlinx.coroutines' empty new-job state. */
    @JvmField
    val r: Any = j4.t_2("EMPTY_NEW")

    /** kotlinx.coroutines' hexAddress: the object's identity hash in hex. */
    @JvmStatic
    fun m(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
