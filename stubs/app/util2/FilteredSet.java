package app.util2;

import com.google.common.base.Predicate;
import com.google.common.collect.ForwardingSet;
import com.google.common.collect.Sets;
import java.util.Set;

/** Guava's Sets.FilteredSet under a shortened name: the live view Sets.filter gives, with its set and predicate. */
public class FilteredSet extends ForwardingSet<Object> {
    public final Set<Object> unfiltered;
    public final Predicate<Object> predicate;
    private final Set<Object> view;

    @SuppressWarnings("unchecked")
    public FilteredSet(Set<?> unfiltered, Predicate<Object> predicate) {
        this.unfiltered = (Set<Object>) unfiltered;
        this.predicate = predicate;
        this.view = Sets.filter(this.unfiltered, predicate);
    }

    @Override
    protected Set<Object> delegate() {
        return view;
    }
}
