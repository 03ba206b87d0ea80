@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package container

import dordenor.DordeNor
import logging.Logger
import org.koin.core.Koin
import org.koin.core.module.Module
import org.koin.core.scope.Scope

/** Shortened Koin name: the container (Koin); hands module loading and scopes on to it. */
class ContainerInjector(@JvmField val koin: Koin) {
    /** Starts as the logger that logs nothing. */
    var logger: Logger = DordeNor()

    /** The scope store: its rootScope is Koin's root scope. */
    val scopeStore = ScopeStore(koin.scopeRegistry.rootScope)

    fun loadModules(modules: List<Module>, allowOverride: Boolean) = koin.loadModules(modules, allowOverride)

    class ScopeStore(@JvmField val rootScope: Scope)
}
