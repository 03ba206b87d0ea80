/*
 * Returns the stored context when the container asks for it, ignoring scope and parameters; mode 0
 * casts it to Application, which throws if it is not one.
 */
package app.di4

import android.app.Application
import android.content.Context
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import de.Scope

class ContextSingletonFactory(
    private val context: Context,
    private val mode: Int
) : Function2<Scope, DefinitionParameters, Any> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any {
        return when (mode) {
            0 -> context as Application
            else -> context
        }
    }
}
