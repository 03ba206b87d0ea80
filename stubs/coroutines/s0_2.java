package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** kotlinx.coroutines' JobSupport under a shortened name: q() reads its state, c updates it atomically. */
public class s0_2 {
    public static final AtomicReferenceFieldUpdater<s0_2, Object> c =
            AtomicReferenceFieldUpdater.newUpdater(s0_2.class, Object.class, "state");

    volatile Object state;

    public Object q() {
        return state;
    }
}
