package components;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase's Component and its Builder (no Firebase here): the provided type, its dependencies, kind and factory. */
public final class Component {
    public final Class<?> provided;
    public final List<Dependency> dependencies;
    public final int type;
    public final Object factory;

    private Component(Builder builder) {
        provided = builder.provided;
        dependencies = new ArrayList<>(builder.dependencies);
        type = builder.type;
        factory = builder.factory;
    }

    public static Builder builder(Class<?> provided) {
        return new Builder(provided);
    }

    public static final class Builder {
        final Class<?> provided;
        final List<Dependency> dependencies = new ArrayList<>();
        public int type;
        public Object factory;

        Builder(Class<?> provided) {
            this.provided = provided;
        }

        public Builder add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Component build() {
            return new Component(this);
        }
    }
}
