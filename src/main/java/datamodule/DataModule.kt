package datamodule

import app.di.AppModuleDefinition
import app.remoteconfig.ConfigRepository
import app.remoteconfig.FirebaseConfigRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/** Remote config: its store and repository (AppModuleDefinition), reachable as ConfigRepository too. */
object DataModule {
    private val module = module {
        AppModuleDefinition.instance(this)
        single<ConfigRepository> { get<FirebaseConfigRepository>() }
    }

    @JvmStatic
    fun get(): Module = module
}
