package coremodule

import apps.AppListProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/** The app's core singletons. */
object CoreModule {
    private val module = module {
        single { AppListProvider() }
    }

    @JvmStatic
    fun get(): Module = module
}
