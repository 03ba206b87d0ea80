package taskmodule

import app.taskstatus.ResultsHolder
import org.koin.core.module.Module
import org.koin.dsl.module

/** The task SDK's state the app's screens read: the results holder the speed-test screen injects. */
object TaskModule {
    private val module = module {
        single { ResultsHolder() }
    }

    @JvmStatic
    fun get(): Module = module
}
