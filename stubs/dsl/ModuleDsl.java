package dsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;

/** Koin's module { } in the one-argument form the code calls; hands on to Koin. */
public final class ModuleDsl {
    private ModuleDsl() {}

    public static Module module(Function1<? super Module, Unit> declaration) {
        return ModuleDSLKt.module(false, declaration);
    }
}
