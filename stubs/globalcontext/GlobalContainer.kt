package globalcontext

import container.ContainerInjector
import org.koin.core.context.GlobalContext

/** Shortened Koin name: the global context; injector is the started container, or null. */
object GlobalContainer {
    val injector: ContainerInjector?
        get() = GlobalContext.getOrNull()?.let { ContainerInjector(it) }
}
