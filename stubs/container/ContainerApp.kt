package container

import org.koin.core.KoinApplication

/** Shortened Koin name: the container application (KoinApplication); injector is its container. */
class ContainerApp {
    @JvmField
    val koinApplication: KoinApplication = KoinApplication.init()

    @JvmField
    val injector = ContainerInjector(koinApplication.koin)
}
