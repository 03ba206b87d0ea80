package kotlinx.coroutines.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/** A Koin scope as the shortened code asks it: get(qualifier, class, parameters) hands on to Scope.get. */
public final class ScopeRef {
    public final Scope scope;

    public ScopeRef(Scope scope) {
        this.scope = scope;
    }

    public <T> T get(Qualifier qualifier, KClass<?> clazz, Function0<? extends ParametersHolder> parameters) {
        return scope.get(clazz, qualifier, parameters);
    }
}
