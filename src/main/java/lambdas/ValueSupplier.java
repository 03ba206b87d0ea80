/*
 * Reads a number from its source, which d casts to f1_2. It tries nextInt first, then nextDouble,
 * then nextLong, so the first form that reads the number wins. An exception from the last attempt,
 * or a source of another type, reaches the caller.
 */
package lambdas;

import io.sentry.f1_2;
import io.sentry.z0_2;
import java.io.IOException;

/**
 * Supplies a value read later, chosen by kind; 18 reads a JSON number for the tree builder: an int
 * where it fits, else a double, else a long.
 */
public final class ValueSupplier implements z0_2 {
    public final int kind;
    public final Object owner;
    public final Object source;

    public ValueSupplier(int kind, Object owner, Object source) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
    }

    @Override
    public Object d() throws IOException {
        f1_2 reader = (f1_2) source;
        try {
            return reader.reader.nextInt();
        } catch (Exception notInt) {
            // The reader keeps the number buffered, so the next form can still read it.
        }
        try {
            return reader.reader.nextDouble();
        } catch (Exception notDouble) {
            // Too large for a double's exact form: read as a long.
        }
        return reader.reader.nextLong();
    }
}
