package app.util2;

import com.google.common.collect.ForwardingSet;
import com.google.common.collect.Sets;
import java.util.Set;

/** Guava's Sets.SetView of a union under a shortened name: the live view Sets.union gives. */
public final class SetView extends ForwardingSet<Object> {
    private final Set<Object> view;

    public SetView(Set<?> set1, Set<?> set2) {
        view = Sets.union(set1, set2);
    }

    @Override
    protected Set<Object> delegate() {
        return view;
    }
}
