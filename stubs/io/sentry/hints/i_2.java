package io.sentry.hints;

import android.os.Bundle;

/** Shortened androidx ActivityOptionsCompat (v() toBundle); the plain form carries no options. */
public class i_2 {
    public i_2(int kind, Object unused) {
    }

    public Bundle v() {
        return null;
    }
}
