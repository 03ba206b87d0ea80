package encoders

/** Stand-in for Firebase's JSON data encoder configuration. */
class JsonEncoderConfig(
    val objectEncoders: Map<Class<*>, Any?>, val valueEncoders: Map<Class<*>, Any?>,
    val fallbackEncoder: Any?, val ignoreNullValues: Boolean
)
