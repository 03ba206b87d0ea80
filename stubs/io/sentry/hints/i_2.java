package io.sentry.hints;

import android.os.Bundle;

/**
 * One shortened name for two things: the alarm scheduler's task-extras mapper (AlarmScheduler's
 * alarmManagerJobDataMapper) and androidx ActivityOptionsCompat (v() toBundle; the plain form
 * carries no options).
 */
public class i_2 extends scheduling.TaskBundleMapper {
    public i_2() {
    }

    public i_2(int kind, Object unused) {
    }

    public Bundle v() {
        return null;
    }
}
