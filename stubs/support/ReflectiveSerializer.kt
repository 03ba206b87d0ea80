package support

import io.sentry.ILogger
import io.sentry.JsonReflectionObjectSerializer

/** Sentry's reflective object serializer (hands on to Sentry; the second value is unused there). */
class ReflectiveSerializer(maxDepth: Int, unused: Int) {
    private val serializer = JsonReflectionObjectSerializer::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType)
        .apply { isAccessible = true }.newInstance(maxDepth)

    fun serialize(logger: ILogger, bean: Any?): Any? = serializer.serialize(bean, logger)
}
