package predicates;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import java.util.List;

/** Guava's Predicates.and under a shortened name: true when every component is. */
public final class CompositeFilter implements Predicate<Object> {
    private final Predicate<Object> all;

    public CompositeFilter(List<? extends Predicate<Object>> components) {
        all = Predicates.and(components);
    }

    @Override
    public boolean apply(Object input) {
        return all.apply(input);
    }
}
