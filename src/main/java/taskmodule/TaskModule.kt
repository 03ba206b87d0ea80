/*
 * Declares a Koin module of two app-wide singletons and exposes it for startup.
 */
package taskmodule

import app.taskstatus.ResultsHolder
import mc.SpeedTestManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module

/** The task SDK's state the app's screens read: the results holder the speed-test screen injects. */
object TaskModule {
    private val module = module {
        single { ResultsHolder() }
        // androidApplication() needs Koin to have been started with an Android context; each
        // single is built once, on its first request.
        single { SpeedTestManager(androidApplication()) }
    }

    @JvmStatic
    fun get(): Module = module
}
