@file:JvmName("ModuleFlags")

package zd

import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory

/** Koin's Module under its shortened names; the members hand on to Koin's own. */
typealias Module = org.koin.core.module.Module
typealias ModuleBuilder = org.koin.core.module.Module

/** Whether the module's singletons are created when the injector starts. */
val Module.createdAtStart: Boolean get() = ModuleAccess.createdAtStart(this)

/** Shortened createdAtStart. */
val Module.a: Boolean get() = ModuleAccess.createdAtStart(this)

/** Shortened indexPrimaryType: registers the factory under its type. */
fun Module.a(factory: InstanceFactory<*>) = ModuleAccess.indexPrimaryType(this, factory)

/** Shortened prepareForCreationAtStart: queues the singleton for creation at start. */
fun Module.b(factory: SingleInstanceFactory<*>) = ModuleAccess.prepareForCreationAtStart(this, factory)
