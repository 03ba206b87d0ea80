package zd;

import org.koin.core.instance.InstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/** Reaches Koin's module members that Koin marks internal to Kotlin callers. */
final class ModuleAccess {
    private ModuleAccess() {}

    static boolean createdAtStart(Module module) {
        return module.get_createdAtStart();
    }

    static void indexPrimaryType(Module module, InstanceFactory<?> factory) {
        module.indexPrimaryType(factory);
    }

    static void prepareForCreationAtStart(Module module, SingleInstanceFactory<?> factory) {
        module.prepareForCreationAtStart(factory);
    }
}
