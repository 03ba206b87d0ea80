package app.di3;

import dsl.ModuleDsl;

import modules.ModuleBuilder;

public abstract class ServiceLocator {
    /**
     * Built once when the class initialises; getModule always returns this same instance
     */
    public static final ModuleBuilder module = ModuleDsl.module(AppModule.instance);

    public static ModuleBuilder getModule() {
        return module;
    }
}
