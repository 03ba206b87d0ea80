/*
 * Builds one shared dependency module from AppModule's instance and exposes it through a static
 * getter.
 */
package app.di3;

import dsl.ModuleDsl;

import org.koin.core.module.Module;

public abstract class ServiceLocator {
    public static final Module module = ModuleDsl.module(AppModule.instance);

    public static Module getModule() {
        return module;
    }
}
