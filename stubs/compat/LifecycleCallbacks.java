package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Stand-in with only the members b_2 (kind 3) calls: the callbacks registered around an activity's relaunch. */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;

    public LifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {}
}
