// Moshi's JsonReader under a shortened name: hands the work on to com.squareup.moshi.JsonReader.
package ya

import com.squareup.moshi.JsonReader
import md.g_2

class q_2(buffer: g_2) {
    val reader: JsonReader = JsonReader.of(buffer.buffer)

    fun j0(): JsonReader.Token = reader.peek()
}
