/*
 * Supplies the concrete activity manager: the system service is fetched once and cached, and each
 * historical exit reason it reports is wrapped in a TUApplicationExitInfo and returned in a new
 * list.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import vellero.ExitReasonsCompat;

import java.util.ArrayList;
import java.util.List;

class TUActivityManagerCompat17 extends TUActivityManager {
    public TUActivityManagerCompat17() {}

    @Override
    public ActivityManager getActivityManager() {
        // The service is looked up only on first use; later calls reuse the field held in the base
        // class.
        if (activityManager == null) {
            activityManager = (ActivityManager) this.application.getSystemService(Context.ACTIVITY_SERVICE);
        }

        return activityManager;
    }

    @Override
    public ArrayList<TUApplicationExitInfo> getApplicationExitInfo() {
        final ArrayList<TUApplicationExitInfo> result = new ArrayList<>();

        // Any exception is logged at high warning level and the records wrapped before the failure
        // are returned, so callers get a list, possibly empty, rather than an exception.
        try {
            // wrap each exit record reported by the activity manager
            List<ApplicationExitInfo> list =
                    (List<ApplicationExitInfo>) ExitReasonsCompat.getHistoricalExitReasons(this.getActivityManager());
            for (ApplicationExitInfo exitInfo : list) {
                result.add(new TUApplicationExitInfo(exitInfo));
            }
        } catch (IllegalArgumentException iae) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                    "getApplicationExitInfo() failed " + iae.getMessage(), iae);

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                    kotlin.collections.a_2.o(e, new StringBuilder("getApplicationExitInfo() failed with unknown Ex ")), e);
        }

        return result;
    }

}
