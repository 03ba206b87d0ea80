package collection;

import androidx.collection.SimpleArrayMap;

/** AndroidX's SimpleArrayMap under a shortened name; size is its entry count, kept by put. */
public final class IndexedArrayMap extends SimpleArrayMap<Object, Object> {
    /**
     * Only put refreshes it; remove and clear leave it stale.
     */
    public int size;

    public IndexedArrayMap() {
    }

    public IndexedArrayMap(int capacity) {
        super(capacity);
    }

    @Override
    public Object put(Object key, Object value) {
        Object previous = super.put(key, value);
        size = size();
        return previous;
    }
}
