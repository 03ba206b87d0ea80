/*
 * Sends screen views and events to Firebase Analytics through one enum-wide instance. init must
 * run first with a Context; until then mFirebaseAnalytics is null and every report is silently
 * dropped. The shorter trackEvent overloads fill the missing arguments with null and funnel into
 * the four-argument form, which builds the parameter Bundle.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.b1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum AnalyticsTracker {
  INSTANCE;

  private static final String ANALYTICS_PARAM_ACTION = "action";
  private static final String ANALYTICS_PARAM_LABEL = "label";
  private static final String TAG = "Analytics";
  private FirebaseAnalytics mFirebaseAnalytics;

  public void init(Context context) {
    this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
  }

  public void reportScreenView(Activity activity, String str) {
    FirebaseAnalytics firebaseAnalytics = this.mFirebaseAnalytics;
    if (firebaseAnalytics != null) {
      firebaseAnalytics.setCurrentScreen(activity, str, null);
    }
  }

  public void trackEvent(String str) {
    trackEvent(str, null, null, null);
  }

  public void trackEvent(String str, String str2) {
    trackEvent(str, str2, null, null);
  }

  public void trackEvent(String str, String str2, String str3) {
    trackEvent(str, str2, str3, null);
  }

  public void trackEvent(String str, String str2, String str3, Integer num) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, str);
    // TextUtils.isEmpty treats null and "" alike, so an empty action or label is left out of the
    // Bundle instead of being sent blank.
    if (!TextUtils.isEmpty(str2)) {
      bundle.putString(ANALYTICS_PARAM_ACTION, str2);
    }
    if (!TextUtils.isEmpty(str3)) {
      bundle.putString(ANALYTICS_PARAM_LABEL, str3);
    }
    if (num != null) {
      bundle.putLong(FirebaseAnalytics.Param.VALUE, num.intValue());
    }
    FirebaseAnalytics firebaseAnalytics = this.mFirebaseAnalytics;
    if (firebaseAnalytics != null) {
      // str is handed on here as well as being stored as the item category above.
      firebaseAnalytics.a.b(new b1_2(firebaseAnalytics.a, null, str, bundle, false));
    }
  }
}
