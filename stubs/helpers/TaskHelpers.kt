/*
 * wrapInput ignores the file, unlike Sentry's Factory.create.
 */
package helpers

import io.sentry.instrumentation.file.SentryFileInputStream
import java.io.File
import java.io.FileInputStream
import tasks.TaskImpl

object TaskHelpers {
    @JvmStatic
    fun completedTask(result: Any?): TaskImpl = TaskImpl().apply { setResult(result) }

    /** Sentry's instrumented file input (hands on to Sentry). */
    @JvmStatic
    fun wrapInput(input: FileInputStream, file: File): SentryFileInputStream = SentryFileInputStream(input.fd)
}
