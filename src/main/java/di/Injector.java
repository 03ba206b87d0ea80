/*
 * Builds the Koin setup for the app and looks instances up in the global Koin context. create
 * wraps one module, built by ModuleRegistrar from the application, in a new InjectorSetup without
 * starting it. get resolves only after some caller has started Koin, and fails until then.
 */
package di;

import android.app.Application;

import app.di4.ModuleRegistrar;

import injection.InjectorSetup;

import org.koin.dsl.ModuleDSLKt;
import org.koin.java.KoinJavaComponent;

/** Entry to the injector: create declares the Application (as Application and Context); get looks a type up. */
public final class Injector {
    private Injector() {}

    public static InjectorSetup create(Application application) {
        InjectorSetup setup = new InjectorSetup();
        setup.modules(ModuleDSLKt.module(false, new ModuleRegistrar(application, 0)));
        return setup;
    }

    public static Object get(Class<?> type) {
        return KoinJavaComponent.get(type);
    }
}
