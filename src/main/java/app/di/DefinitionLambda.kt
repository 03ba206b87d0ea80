/*
 * Creates the remote config module's singletons inside a dependency scope, picking the product by
 * the integer given at construction. Kind 0 yields a new config store. Every other kind builds the
 * repository from a runtime provider handle and the store resolved from the same scope.
 */
package app.di

import app.component.ComponentProvider
import configclient.ProviderHandle
import mapping.ConfigStore
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import app.remoteconfig.FirebaseConfigRepository
import app.runtime.AppRuntime
import org.koin.core.scope.Scope
import de.get

/**
 * Singleton definitions for the remote config module; [kind] selects which instance is created.
 */
class DefinitionLambda(private val kind: Int) : (Scope, DefinitionParameters) -> Any {

  override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
    return when (kind) {
      0 -> ConfigStore()
      else -> {
        val runtime = AppRuntime.getInstance()
        runtime.init()
        val provider: ProviderHandle = runtime.registry.get(ComponentProvider::class.java).handle()
        val store = scope.get(null, ConfigStore::class, null) as ConfigStore
        FirebaseConfigRepository(provider, store)
      }
    }
  }

  companion object {
    /**
     * Both instances are shared by the definitions in AppModuleDefinition; kind 1 differs only in
     * not being 0.
     */
    val configFactory = DefinitionLambda(0)
    val sdkFactory = DefinitionLambda(1)
  }
}
