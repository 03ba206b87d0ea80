package app.util2;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import java.util.Comparator;
import java.util.SortedSet;

/** Guava's Sets.FilteredSortedSet under a shortened name: the sorted view Sets.filter gives. */
public final class FilteredSortedSet extends FilteredSet implements SortedSet<Object> {
    private final SortedSet<Object> sorted;

    @SuppressWarnings("unchecked")
    public FilteredSortedSet(SortedSet<?> unfiltered, Predicate<Object> predicate) {
        super(unfiltered, predicate);
        sorted = Sets.filter((SortedSet<Object>) unfiltered, predicate);
    }

    @Override
    public Comparator<? super Object> comparator() {
        return sorted.comparator();
    }

    @Override
    public SortedSet<Object> subSet(Object fromElement, Object toElement) {
        return sorted.subSet(fromElement, toElement);
    }

    @Override
    public SortedSet<Object> headSet(Object toElement) {
        return sorted.headSet(toElement);
    }

    @Override
    public SortedSet<Object> tailSet(Object fromElement) {
        return sorted.tailSet(fromElement);
    }

    @Override
    public Object first() {
        return sorted.first();
    }

    @Override
    public Object last() {
        return sorted.last();
    }
}
