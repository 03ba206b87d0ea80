package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.b1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (no Google services here): records the events and screen views
 * the app logs, in memory.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The event queue the app's logEvent command goes to. */
    public final Recorder a = new Recorder();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        a.b(new b1_2(a, null, "screen_view", params, false));
    }

    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String VALUE = "value";
    }

    /** Recorded events, in order. */
    public static final class Recorder {
        public final List<b1_2> events = Collections.synchronizedList(new ArrayList<>());

        public void b(b1_2 event) {
            events.add(event);
        }
    }
}
