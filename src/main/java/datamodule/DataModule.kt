/*
 * Builds one Koin module from AppModuleDefinition.instance at first use; get() returns that same
 * module on every call.
 */
package datamodule

import app.di.AppModuleDefinition
import org.koin.core.module.Module
import org.koin.dsl.module

/** Remote config: its store and repository (AppModuleDefinition). */
object DataModule {
    private val module = module(moduleDeclaration = AppModuleDefinition.instance)

    @JvmStatic
    fun get(): Module = module
}
