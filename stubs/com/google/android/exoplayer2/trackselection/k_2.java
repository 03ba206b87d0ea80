package com.google.android.exoplayer2.trackselection;

import taskutils.TaskFactory;
import tasks.BackgroundTask;
import tasks.SuccessContinuation;

/**
 * Shortened continuation chosen by kind: 21 (after the defaults are stored) and 22 (after a fetch)
 * drop the result and finish with none.
 */
public final class k_2 implements SuccessContinuation, io.sentry.z0_2 {
    public final int kind;

    public k_2(int kind) {
        this.kind = kind;
    }

    @Override
    public BackgroundTask then(Object result) {
        return TaskFactory.forResult(null);
    }

    /** Kind 24: the JSON tree builder's value for a null token. */
    @Override
    public Object d() {
        return null;
    }
}
