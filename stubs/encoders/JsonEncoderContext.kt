package encoders

import android.util.JsonWriter
import java.io.Writer
import org.json.JSONObject

/** Stand-in for Firebase's JSON encoder context: writes a value through Android's JsonWriter. */
class JsonEncoderContext(
    writer: Writer, val objectEncoders: Map<Class<*>, Any?>, val valueEncoders: Map<Class<*>, Any?>,
    val fallbackEncoder: Any?, val ignoreNullValues: Boolean
) {
    val jsonWriter = JsonWriter(writer)

    fun add(o: Any?): JsonEncoderContext {
        if (o == null) jsonWriter.nullValue() else jsonWriter.value(JSONObject.wrap(o)?.toString())
        return this
    }

    fun close() {}
}
