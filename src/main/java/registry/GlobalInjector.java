/*
 * Restarts Koin with a set-up's application, stopping first because Koin refuses to start while a
 * context is already running.
 */
package registry;

import injection.InjectorSetup;

import org.koin.core.context.GlobalContext;

/**
 * The process-wide injector: start makes the set-up's modules reachable through Injector.get. A
 * later Application in the same process (as each Robolectric test creates) replaces the earlier one.
 */
public final class GlobalInjector {
    public static final GlobalInjector INSTANCE = new GlobalInjector();

    public final void start(InjectorSetup setup) {
        GlobalContext.INSTANCE.stopKoin();
        GlobalContext.INSTANCE.startKoin(setup.koinApplication);
    }
}
