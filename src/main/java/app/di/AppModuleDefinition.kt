/*
 * Adds two singleton bean definitions to a module builder, both under the root scope qualifier and
 * each backed by a shared DefinitionLambda factory. The config store is registered first, because
 * the repository's factory resolves it from the same scope.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.di

import mapping.ConfigStore
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind as DefinitionKind
import zd.ModuleBuilder
import zd.createdAtStart
import app.scope.ScopeRegistry
import app.remoteconfig.FirebaseConfigRepository

// Registers ConfigStore and FirebaseConfigRepository as singletons in the root scope.
class AppModuleDefinition : (ModuleBuilder) -> Unit {
    companion object {
        /**
         * One shared function object for callers that install this module.
         */
        val instance = AppModuleDefinition()
    }

    override fun invoke(module: ModuleBuilder) {
        val rootQualifier = ScopeRegistry.ROOT_QUALIFIER
        val kind = DefinitionKind.Singleton
        val configInstanceFactory = zd.a_2.A(
            BeanDefinition(rootQualifier, ConfigStore::class, null, DefinitionLambda.configFactory, kind, emptyList()),
            module
        )
        // This setting is read once and applied to both definitions, so they are eager or lazy
        // together.
        val createdAtStart = module.createdAtStart
        if (createdAtStart) {
            module.prepareForCreationAtStart(configInstanceFactory)
        }
        val repositoryInstanceFactory = zd.a_2.A(
            BeanDefinition(rootQualifier, FirebaseConfigRepository::class, null, DefinitionLambda.sdkFactory, kind, emptyList()),
            module
        )
        if (createdAtStart) {
            module.prepareForCreationAtStart(repositoryInstanceFactory)
        }
    }
}
