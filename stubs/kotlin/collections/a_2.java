package kotlin.collections;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/** Shortened helpers; each member hands on to the library that holds it. */
public final class a_2 {
    private a_2() {}

    /** Koin's single(): wraps the definition in a SingleInstanceFactory and indexes it in the module. */
    public static SingleInstanceFactory A(BeanDefinition definition, Module module) {
        SingleInstanceFactory factory = new SingleInstanceFactory(definition);
        module.indexPrimaryType(factory);
        return factory;
    }
}
