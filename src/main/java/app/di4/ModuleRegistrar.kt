/*
 * Declares a Koin module that registers the given context as a root-scoped singleton, in one of
 * two shapes picked by mode. Mode 0 registers it under Application and also indexes it under
 * Context and Application in the module's mappings, so lookups by either type reach the same
 * factory. Any other mode registers it under Context only. The companion wraps a registrar into a
 * module, and invoke runs these declarations when that module is built.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package app.di4

import android.app.Application
import android.content.Context
import app.scope.ScopeRegistry
import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind as DefinitionKind
import org.koin.core.definition.KoinDefinition as FactoryBinding
import zd.ModuleBuilder
import zd.createdAtStart

class ModuleRegistrar constructor(
    private val context: Context,
    private val mode: Int
) : Function1<ModuleBuilder, kotlin.Unit> {

    override fun invoke(moduleBuilder: ModuleBuilder) {
        return module(moduleBuilder)
    }

    fun module(moduleBuilder: ModuleBuilder) {
        when (mode) {
            0 -> {
                // Singleton of the context as Application, also bound to Context and Application
                val definition = BeanDefinition(
                    ScopeRegistry.ROOT_QUALIFIER,
                    Application::class,
                    null,
                    ContextSingletonFactory(context, 0),
                    DefinitionKind.Singleton,
                    emptyList()
                )
                val factory = zd.a_2.A(definition, moduleBuilder)
                if (moduleBuilder.createdAtStart) {
                    moduleBuilder.prepareForCreationAtStart(factory)
                }
                val binding = FactoryBinding(moduleBuilder, factory)
                val classes: Array<KClass<*>> = arrayOf(Context::class, Application::class)
                // Recording Context and Application as secondary types keeps the definition's own
                // type list in step with the extra index keys written below.
                definition.secondaryTypes = definition.secondaryTypes + classes
                for (kClass in classes) {
                    val bindingFactory = binding.factory
                    val bindingDefinition = bindingFactory.beanDefinition
                    // The key combines the class with the definition's qualifier, null here, and
                    // the root scope qualifier, so it matches what a lookup by that type builds.
                    val mapping: String = org.koin.core.definition.indexKey(
                        kClass,
                        bindingDefinition.qualifier,
                        bindingDefinition.scopeQualifier
                    )
                    // An existing entry under the same key is replaced, not duplicated.
                    binding.module.mappings.put(mapping, bindingFactory)
                }
            }
            else -> {
                // Singleton of the context as Context
                val factory = zd.a_2.A(
                    BeanDefinition(
                        ScopeRegistry.ROOT_QUALIFIER,
                        Context::class,
                        null,
                        ContextSingletonFactory(context, 1),
                        DefinitionKind.Singleton,
                        emptyList()
                    ),
                    moduleBuilder
                )
                if (moduleBuilder.createdAtStart) {
                    moduleBuilder.prepareForCreationAtStart(factory)
                }
                // Unlike mode 0, no secondary types or extra index keys are added for this
                // definition.
                FactoryBinding(moduleBuilder, factory)
            }
        }
    }

    companion object {
        /** The module that this declaration fills (Koin's module { }). */
        @JvmStatic
        fun module(declaration: ModuleRegistrar) = org.koin.dsl.module(false, declaration)
    }
}
