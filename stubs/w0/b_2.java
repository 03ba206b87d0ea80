package w0;

/**
 * kotlinx.coroutines' array queue under a shortened name: c the ring of elements (its size a power
 * of two), a the head index, b the tail index; a == b when empty.
 */
public final class b_2 {
    public int a;
    public int b;
    public Object c;

    public b_2(int capacity) {
        c = new Object[capacity];
    }
}
