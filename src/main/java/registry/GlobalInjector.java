package registry;

import injection.InjectorSetup;

import org.koin.core.context.GlobalContext;

/** The process-wide injector: start makes the set-up's modules reachable through Injector.get. */
public final class GlobalInjector {
    public static final GlobalInjector INSTANCE = new GlobalInjector();

    public final void start(InjectorSetup setup) {
        GlobalContext.INSTANCE.startKoin(setup.koinApplication);
    }
}
