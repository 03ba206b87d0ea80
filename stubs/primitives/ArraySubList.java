package primitives;

import java.util.AbstractList;

/** Guava's Ints.asList view (IntArrayAsList, private there) under a shortened name: array[start, end). */
public final class ArraySubList extends AbstractList<Integer> {
    public final int[] array;
    public final int start;
    public final int end;

    public ArraySubList(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer get(int index) {
        // Guava checks index against size() and throws; this stub does not, so get(size()) reads
        // array[end] if it exists.
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}
