package io.sentry.hints;

import android.os.Bundle;

/**
 * One shortened name for two things: the alarm scheduler's task-extras mapper (AlarmScheduler's
 * alarmManagerJobDataMapper) and androidx ActivityOptionsCompat (v() toBundle; the plain form
 * carries no options); with ctor(int), the live-video check VideoTestTask2 hands the remote resolver
 * for YouTube (1) and Twitch (0), a stand-in (no outside host is asked).
 */
public class i_2 extends scheduling.TaskBundleMapper implements app.video.live.LiveVideoChecker {
    public i_2() {
    }

    public i_2(int kind, Object unused) {
    }

    public Bundle v() {
        return null;
    }

    public i_2(int kind) {
    }
}
