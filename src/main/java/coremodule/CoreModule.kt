/*
 * Exposes one Koin module that binds ConfigRepository.
 */
package coremodule

import app.remoteconfig.ConfigRepository
import app.remoteconfig.FirebaseConfigRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/** Types the app looks up by their interface: ConfigRepository is the Firebase repository. */
object CoreModule {
    private val module = module {
        // single keeps one instance, and get resolves FirebaseConfigRepository from another
        // definition that must exist.
        single<ConfigRepository> { get<FirebaseConfigRepository>() }
    }

    @JvmStatic
    fun get(): Module = module
}
