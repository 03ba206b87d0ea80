/*
 * Handles uncaught exceptions in one of two ways, chosen by id. With id 0 it passes every
 * throwable on to source, cast to an UncaughtExceptionHandler. A drawable-related
 * Resources.NotFoundException is first replaced by one with a longer hint message. With any other
 * id it reports the throwable through CrashReporter, after checking the reporter held by source as
 * a ConfigJsonMapper, and then ends the process.
 */
package app.core

import android.content.res.Resources
import android.os.Process
import crash.CrashReporter
import java.util.Objects
import kotlin.system.exitProcess
import network.config.ConfigJsonMapper

class CrashHandler(
    val source: Any?,
    val id: Int
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        when (id) {
            0 -> handleResourceNotFound(thread, throwable)
            else -> handleCrash(throwable)
        }
    }

    private fun handleResourceNotFound(thread: Thread, throwable: Throwable) {
        // Any other throwable, or a NotFoundException whose message lacks the word, reaches source
        // unchanged.
        if (throwable is Resources.NotFoundException) {
            val message = throwable.message
            // Either spelling matches anywhere in the message, and a null message skips the
            // rewrite.
            if (message != null && (message.contains("drawable") || message.contains("Drawable"))) {
                val detailed = Resources.NotFoundException(
                    "${message}. If the resource you are trying to use is a vector resource, " +
                            "you may be referencing it in an unsupported way. See " +
                            "AppCompatDelegate.setCompatVectorFromResourcesEnabled() for more info."
                )
                // Copying the cause and stack trace keeps the replacement pointing at the original
                // failure site rather than at this handler.
                detailed.initCause(throwable.cause)
                detailed.stackTrace = throwable.stackTrace
                (source as Thread.UncaughtExceptionHandler).uncaughtException(thread, detailed)
                return
            }
        }
        (source as Thread.UncaughtExceptionHandler).uncaughtException(thread, throwable)
    }

    private fun handleCrash(throwable: Throwable) {
        "uncaughtException pid: " + Process.myPid()
        Objects.requireNonNull((source as ConfigJsonMapper).crashReporter)
        CrashReporter.reportCrash(throwable)
        // The process exits with status 2 once the report call returns.
        exitProcess(2)
    }
}
