/*
 * Creates a Koin application when constructed. Each modules call adds to it and returns this, so
 * calls can be chained and their modules accumulate.
 */
package injection;

import org.koin.core.KoinApplication;
import org.koin.core.module.Module;

/** The injector before it starts: collects the modules; GlobalInjector starts it. */
public final class InjectorSetup {
    public final KoinApplication koinApplication = KoinApplication.Companion.init();

    public InjectorSetup modules(Module... modules) {
        koinApplication.modules(modules);
        return this;
    }
}
