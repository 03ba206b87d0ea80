package z;

import android.app.ActivityOptions;
import android.os.Bundle;

/** Shortened ActivityOptionsCompat implementation wrapping platform ActivityOptions. */
public final class g_2 extends io.sentry.hints.i_2 {
    public final ActivityOptions options;

    public g_2(ActivityOptions options) {
        super(1, null);
        this.options = options;
    }

    @Override
    public Bundle v() {
        return options.toBundle();
    }
}
