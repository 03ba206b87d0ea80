package io.sentry;

import java.io.IOException;

/** Shortened Sentry name: reads the next value from the reader by kind: 0 a string, 1 a boolean. */
public final class x0_2 implements z0_2 {
    public final f1_2 reader;
    public final int kind;

    public x0_2(f1_2 reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public Object d() throws IOException {
        return kind == 0 ? reader.reader.nextString() : reader.reader.nextBoolean();
    }
}
