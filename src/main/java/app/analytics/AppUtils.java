/*
 * Static helpers used across screens: theme selection from preferences, rewiring HTML links to
 * in-app click handling, building per-app performance JSON from a speed test result, unit
 * conversion and display of speeds, keyboard control and version lookup. They keep no state of
 * their own; they read preferences, the Application instance and its performance config loader.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.emoji2.text.z_2;
import androidx.fragment.app.Fragment;

import app.result.AppChoiceLoader;
import app.result.SpeedTestResult;
import app.speedtest.apps.AppPerformance;
import app.speedtest.apps.PerformanceConfigLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import links.LinkClickHandler;

import logging.Logger;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferencesManager;
import settings.ThemeType;

public abstract class AppUtils {
  public static final Random random = new Random();

  static {
    new DecimalFormat("####");
  }

  public static void applyTheme(Activity activity) {
    int[] iArr = ThemeSwitchMap.$SwitchMap$settings$ThemeType;
    PreferencesManager.getInstance().getClass();
    // The stored int defaults to NORMAL's value; ThemeSwitchMap turns the theme into 1 for NORMAL
    // or 2 for COLOR_BLIND_RED, and any other theme leaves the activity's current theme untouched.
    switch (iArr[ThemeType.getSelectedThemeFromValue(PreferencesManager.getPreferences().getInt("pref_selected_theme", ThemeType.NORMAL.getValue())).ordinal()]) {
      case 1:
        activity.setTheme(R.style.AppTheme);
        break;
      case 2:
        activity.setTheme(R.style.AppTheme_ColorBlind_Red);
        break;
      default:
        break;
    }
  }

  // Replaces every URLSpan with a span that routes clicks to the given handler.
  public static SpannableString applyLinkListener(Spanned spanned, LinkClickHandler linkClickHandler) {
    SpannableString spannableString = new SpannableString(spanned);
    int length = spannableString.length();
    for (URLSpan uRLSpan : (URLSpan[]) spannableString.getSpans(0, length, URLSpan.class)) {
      int spanStart = spannableString.getSpanStart(uRLSpan);
      int spanEnd = spannableString.getSpanEnd(uRLSpan);
      int spanFlags = spannableString.getSpanFlags(uRLSpan);
      // Start, end and flags are captured before removal so the replacement covers the same text
      // with the same span behaviour; getSpans returned an array, so changing spans inside the
      // loop does not disturb the iteration.
      spannableString.removeSpan(uRLSpan);
      spannableString.setSpan(new AgreementLinkSpan(uRLSpan.getURL(), linkClickHandler), spanStart, spanEnd, spanFlags);
    }
    return spannableString;
  }

  public static JSONObject buildPerformanceJson(SpeedTestResult speedTestResult) {
    ArrayList arrayList = new ArrayList();
    PerformanceConfigLoader applicationPerformance = Application.getPerformanceConfigLoader();
    if (!applicationPerformance.isLoaded()) {
      applicationPerformance.ensureLoaded();
    }
    ArrayList<AppChoiceLoader> results = (ArrayList<AppChoiceLoader>) applicationPerformance.results;
    Iterator<AppChoiceLoader> iterator = results.iterator();
    while (iterator.hasNext()) {
      AppChoiceLoader next = iterator.next();
      if (next != null) {
        arrayList.add(next.database);
      }
    }
    // Null means no loader yielded an entry, while a non-null result can still hold an empty
    // "apps" array when none of the entries is an AppPerformance.
    if (arrayList.isEmpty()) {
      return null;
    }
    JSONArray jSONArray = new JSONArray();
    Iterator it = arrayList.iterator();
    while (it.hasNext()) {
      Object next2 = it.next();
      if (next2 instanceof AppPerformance) {
        AppPerformance appPerformance = (AppPerformance) next2;
        try {
          JSONObject jSONObject = new JSONObject();
          jSONObject.put("name", appPerformance.name);
          // Every ".png" is stripped and "icon_" is prefixed, so "chat.png" becomes "icon_chat".
          jSONObject.put("icon_path", "icon_" + appPerformance.iconFile.replace(".png", ""));
          jSONObject.put("performance", AppPerformance.evaluate(appPerformance.requirements, speedTestResult));
          jSONArray.put(jSONObject);
        } catch (JSONException e10) {
          Logger.logError(e10, "Utils");
        }
      }
    }
    JSONObject jSONObject2 = new JSONObject();
    try {
      jSONObject2.put("apps", jSONArray);
    } catch (JSONException e11) {
      Logger.logError(e11, "Utils");
    }
    return jSONObject2;
  }

  public static int dpToPx(Context context, int i9) {
    // Adding 0.5 before the int cast rounds to nearest for positive results: 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28. Negative input is truncated toward zero instead, so -10 dp gives -27.
    return (int) ((i9 * context.getResources().getDisplayMetrics().density) + 0.5f);
  }

  public static String getAppVersion(Context context) {
    String str = "unknown";
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e10) {
      Logger.logError(e10, "Utils");
      return str;
    } catch (NullPointerException e11) {
      Logger.logError(e11, "Utils");
      return str;
    }
  }

  public static void show_keyboard(View view) {
    // The application context is used, so the view can belong to any window; a null service just
    // skips the request.
    InputMethodManager inputMethodManager = (InputMethodManager) Application.instance.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.showSoftInput(view, 0);
    }
  }

  public static void hideKeyboard(View view) {
    InputMethodManager inputMethodManager = (InputMethodManager) Application.instance.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static boolean isFragmentActive(Fragment fragment) {
    // A fragment counts as active only when it is added and not detached.
    if (fragment.isDetached() || !fragment.isAdded()) {
      return false;
    }
    return true;
  }

  public static Spanned fromHtmlCompat(String str) {
    // API 24 and up go through z_2.h; older devices use the single-argument Html.fromHtml.
    if (Build.VERSION.SDK_INT >= 24) {
      return z_2.h(str);
    }
    return Html.fromHtml(str);
  }

  // Shows a speed given in kbps, switching the unit to Mbps or Gbps for larger values.
  public static void showSpeedOnCircle(Context context, Circle circle, float f10, long j9) {
    // j9 is in kbps and f10 is the maximum in Mbps, which is why it is multiplied by 1000 here and
    // divided by 1000 for Gbps. Examples: 800 shows 800 kbps; 2500 shows 2.5 Mbps with
    // decimalPattern; 250000 shows 250 Mbps with pattern "0"; 1500000 shows 1.5 Gbps.
    if (j9 < 1000) {
      circle.setNumberFormat(NumberFormat.getIntegerInstance(Locale.US));
      circle.setMaxValue(f10 * 1000.0f);
      circle.setUnit(context.getString(R.string.kbps));
      circle.updateValue(j9);
    } else if (j9 < 1000000) {
      float f11 = ((float) j9) / 1000.0f;
      // From 100 upward the decimal part is dropped so three-digit values stay short; the boundary
      // j9 = 100000 gives 100.0 and uses pattern "0".
      if (f11 >= 100.0f) {
        circle.getClass();
        circle.decimalFormat = new DecimalFormat("0");
      } else {
        circle.getClass();
        circle.decimalFormat = new DecimalFormat(circle.decimalPattern);
      }
      circle.setMaxValue(f10);
      circle.setUnit(context.getString(R.string.mbps));
      circle.updateValue(f11);
    } else {
      float f12 = ((float) j9) / 1000000.0f;
      if (f12 >= 100.0f) {
        circle.getClass();
        circle.decimalFormat = new DecimalFormat("0");
      } else {
        circle.getClass();
        circle.decimalFormat = new DecimalFormat(circle.decimalPattern);
      }
      circle.setMaxValue(f10 / 1000.0f);
      circle.setUnit(context.getString(R.string.gbps));
      circle.updateValue(f12);
    }
  }
}
