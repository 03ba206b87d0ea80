/*
 * Holds one shared subclass instance, built on first request, that exposes the system
 * ActivityManager and the app's past exit records; the application context comes from the globals
 * when the object is built.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;

abstract class TUActivityManager {
    protected static final String TAG = "TUActivityManager";
    protected final Context application = TNAT_INTERNAL_Globals.getContext();
    protected ActivityManager activityManager = null;

    public TUActivityManager() {}

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static TUActivityManager getInstance() {
        if (instance == null) {
            instance = new TUActivityManagerCompat17();
        }

        return instance;
    }

    private static TUActivityManager instance;


    public abstract ActivityManager getActivityManager();

    public abstract ArrayList<TUApplicationExitInfo> getApplicationExitInfo();
}
