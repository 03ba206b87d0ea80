/*
 * Used as a function value: each invoke passes the stored class, qualifier and parameters supplier
 * to Logger.inject and returns its result, which may be null.
 */
package app.jobs

import fe.Logger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Initializer of a lazy DI lookup: resolves [clazz] from the app's container on first use. */
class InjectInitializer(
    val clazz: Class<*>,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?,
    val mode: Int
) : () -> Any? {
    override fun invoke(): Any? = Logger.inject(clazz, qualifier, parameters)
}
