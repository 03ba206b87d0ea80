package logging

import android.util.Log
import io.sentry.DateUtils
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Date

object LogHelpers {
    @JvmStatic
    fun logWarning(tag: String, message: String, t: Throwable?) { Log.w(tag, message, t) }

    @JvmStatic
    fun logError(tag: String, message: String, t: Throwable?) { Log.e(tag, message, t) }

    /** Sentry's instrumented file output (hands on to Sentry). */
    @JvmStatic
    fun wrapOutput(output: FileOutputStream, file: File): OutputStream = SentryFileOutputStream.Factory.create(output, file)

    /** ISO-8601 timestamp as Sentry writes it. */
    @JvmStatic
    fun formatDate(date: Date): String = DateUtils.getTimestamp(date)
}
