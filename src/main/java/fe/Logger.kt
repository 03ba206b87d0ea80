/*
 * Writes error logs and resolves a class from the global Koin context, with an optional qualifier
 * and a lazily built parameter holder. logError logs the throwable's own message, which may be
 * null.
 */
package fe

import android.util.Log
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.java.KoinJavaComponent

/** Logging for the speed-test screen and a Java-friendly lookup in the app's DI container. */
object Logger {
    @JvmStatic
    fun logError(e: Throwable, tag: String) {
        Log.e(tag, e.message, e)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun inject(clazz: Class<*>, qualifier: Qualifier?, parameters: (() -> ParametersHolder)?): Any =
        KoinJavaComponent.get(clazz, qualifier, parameters)
}
