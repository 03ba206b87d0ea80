package coroutines

import okio.BufferedSink
import okio.Sink
import okio.buffer

/** Okio's buffer(sink) under its shortened name. */
object t_2 {
    @JvmStatic
    fun b(sink: Sink): BufferedSink = sink.buffer()
}
