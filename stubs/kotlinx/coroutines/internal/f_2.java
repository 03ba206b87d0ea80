package kotlinx.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines' lock-free list node under a shortened name: c updates its successor
 * atomically, f(next) completes an add, k() takes the node out of its list.
 */
public class f_2 {
    public static final AtomicReferenceFieldUpdater<f_2, Object> c =
            AtomicReferenceFieldUpdater.newUpdater(f_2.class, Object.class, "next");

    volatile Object next = this;
    volatile f_2 prev = this;

    public void f(f_2 node) {
        // Set plainly; kotlinx's finishAdd uses compare-and-set, and only while next still points
        // to node.
        node.prev = this;
    }

    public boolean k() {
        Object successor = next;
        if (successor == this || !(successor instanceof f_2)) {
            return false;
        }
        f_2 before = prev;
        if (c.compareAndSet(before, this, successor)) {
            ((f_2) successor).prev = before;
            next = this;
            prev = this;
            return true;
        }
        return false;
    }
}
