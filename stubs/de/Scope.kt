@file:JvmName("ScopeLookups")

package de

import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Koin's Scope under its shortened name; the members hand on to Koin's own. */
typealias Scope = org.koin.core.scope.Scope

/** A root scope for the qualifier, its id being the qualifier's value. */
fun Scope(qualifier: Qualifier, koin: Koin): Scope = org.koin.core.scope.Scope(qualifier, qualifier.value, true, koin)

/** Koin's Scope.get in the shortened (qualifier, type, parameters) order the code calls. */
fun Scope.a(qualifier: Qualifier?, type: KClass<*>, parameters: ParametersHolder?): Any =
    get(type, qualifier, parameters?.let { holder -> { holder } })

/** The same lookup under the name get, in the (qualifier, type, parameters) order. */
fun Scope.get(qualifier: Qualifier?, type: KClass<*>, parameters: ParametersHolder?): Any =
    get(type, qualifier, parameters?.let { holder -> { holder } })
