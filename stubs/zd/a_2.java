package zd;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/**
 * Koin's single() step under a shortened name: wraps the definition in a SingleInstanceFactory and
 * indexes it in the module. (The code names it kotlin.collections.a_2; Robolectric loads kotlin.*
 * outside its sandbox, where Koin's classes cannot be linked, so the calls point here.)
 */
public final class a_2 {
    private a_2() {}

    public static SingleInstanceFactory A(BeanDefinition definition, Module module) {
        SingleInstanceFactory factory = new SingleInstanceFactory(definition);
        // Koin's single() also queues createdAtStart singletons for start-up; this never does.
        module.indexPrimaryType(factory);
        return factory;
    }
}
