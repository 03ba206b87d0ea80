/*
 * Base for loggers that filter by level, plus a static helper that sends a caught error to the
 * Android log.
 */
package logging

import org.koin.core.logger.Level as LogLevel

open abstract class Logger(val level: LogLevel) {
    abstract fun log(entryLevel: LogLevel, message: String)

    fun isLoggable(lvl: LogLevel): Boolean{
        // Enums compare by declaration order, so entries at or after the configured level pass.
        return this.level <= lvl
    }

    companion object {
        /** Logs a caught error under the caller's tag. */
        @JvmStatic
        fun logError(error: Throwable, tag: String) {
            android.util.Log.e(tag, error.message, error)
        }
    }
}
