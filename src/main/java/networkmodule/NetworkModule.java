/*
 * Gives Java code the Koin network module defined in Kotlin; the class cannot be instantiated.
 */
package networkmodule;

import app.di2.NetworkModuleKt;

import org.koin.core.module.Module;

/** The network module (its definitions are in app.di2.NetworkModule). */
public final class NetworkModule {
    private NetworkModule() {}

    public static Module get() {
        return NetworkModuleKt.getNetworkModule();
    }
}
