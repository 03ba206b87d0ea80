package sentry

import kotlin.reflect.KClass
import logging.Logger
import org.koin.core.logger.Level
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/** Shortened Koin calls of sentry/Logger.kt, handed on to Koin and logging.Logger. */
fun Logger.isEnabled(level: Level) = isLoggable(level)

fun Logger.write(level: Level, message: String) = log(level, message)

fun Scope.resolveInstance(parameters: (() -> Any?)?, clazz: KClass<*>, qualifier: Qualifier?): Any? =
    get(clazz, qualifier, parameters?.let { p -> { p() as ParametersHolder } })
