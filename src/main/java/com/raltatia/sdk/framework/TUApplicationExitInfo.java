/*
 * Copies the fields of a platform ApplicationExitInfo into plain fields when it is built, so later
 * reads never touch the platform object, and turns the importance and reason codes into readable
 * names for getImportance, getReason and the JSON text from toString. Every field starts at a
 * "test not performed" default from T_StaticDefaultValues and keeps it when the source gives no
 * description, no positive pss or no trace stream; a failed trace read stores the error default
 * instead, and hasTrace treats both defaults as "no trace". Static helpers keep a comma-joined
 * list of ANR timestamps in a private SharedPreferences file, read whole by getANRTimestamps and
 * overwritten whole by setANRTimestamps.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper of {@link android.app.ApplicationExitInfo} that copies the information the SDK needs.
 */
class TUApplicationExitInfo {

    static final String TAG = "TUApplicationExitInfo";
    /**
     * Names returned by getReason for each platform reason code it recognises; a code it does not
     * recognise comes back as its decimal number instead.
     */
    static final String REASON_ANR = "REASON_ANR";
    static final String REASON_CRASH = "REASON_CRASH";
    static final String REASON_CRASH_NATIVE = "REASON_CRASH_NATIVE";
    static final String REASON_DEPENDENCY_DIED = "REASON_DEPENDENCY_DIED";
    static final String REASON_EXCESSIVE_RESOURCE_USAGE = "REASON_EXCESSIVE_RESOURCE_USAGE";
    static final String REASON_EXIT_SELF = "REASON_EXIT_SELF";
    static final String REASON_INITIALIZATION_FAILURE = "REASON_INITIALIZATION_FAILURE";
    static final String REASON_LOW_MEMORY = "REASON_LOW_MEMORY";
    static final String REASON_OTHER = "REASON_OTHER";
    static final String REASON_PERMISSION_CHANGE = "REASON_PERMISSION_CHANGE";
    static final String REASON_SIGNALED = "REASON_SIGNALED";
    static final String REASON_UNKNOWN = "REASON_UNKNOWN";
    static final String REASON_USER_REQUESTED = "REASON_USER_REQUESTED";
    static final String REASON_USER_STOPPED = "REASON_USER_STOPPED";


    /**
     * Name of the SharedPreferences file that holds the ANR timestamp list; other code reaches it
     * through getExitInfoPreferences.
     */
    private static final String EXIT_INFO_PREFERENCES = "TUApplicationExitInfoV2";
    /**
     * Key for the ANR list, stored as decimal longs joined by commas, e.g. [1700, 1800] is stored
     * as "1700,1800".
     */
    private static final String ANR_TIMESTAMPS_PREF_KEY = "ANR_TIMESTAMPS_PREF_KEY";

    /**
     * Each field starts at a default from T_StaticDefaultValues so a value the platform did not
     * supply stays distinguishable; hasTrace depends on this for trace.
     */
    private String description = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int importance = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packageUid = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String processName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private long pss = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int reason = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long timestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String trace = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    /**
     *
     * @param applicationExitInfo the platform exit information to copy.
     */
    @SuppressLint("WrongConstant")
    public TUApplicationExitInfo(ApplicationExitInfo applicationExitInfo) {
        // A null description keeps the default, so toString always has a description key.
        if (applicationExitInfo.getDescription() != null) {
            description = applicationExitInfo.getDescription();
        }
        importance = applicationExitInfo.getImportance();
        packageUid = applicationExitInfo.getPackageUid();
        // processName is copied as is; if it is null, JSONObject.put in toString removes the key
        // rather than storing null.
        processName = applicationExitInfo.getProcessName();
        // A pss of zero or less keeps the default, so only a positive reading reaches the JSON.
        if (applicationExitInfo.getPss() > 0) {
            pss = applicationExitInfo.getPss();
        }
        // Reason and importance stay as raw ints; they are turned into names only when read.
        reason = applicationExitInfo.getReason();
        timestamp = applicationExitInfo.getTimestamp();
        // try-with-resources closes the trace stream on both the normal path and the IOException
        // path.
        try (InputStream inputStream = applicationExitInfo.getTraceInputStream()) {
            StringBuilder text = new StringBuilder();
            // A null stream means no trace was recorded; trace keeps the "not performed" default
            // and hasTrace returns false.
            if (inputStream != null) {
                // Uses the default charset; readLine drops line terminators, so lines are joined
                // with no separator, e.g. "a\nb" becomes "ab".
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                line = br.readLine();
                while (line != null) {
                    text.append(line);
                    line = br.readLine();
                }
                trace = text.toString();
            }
        } catch (IOException e) {
            // The error default lets hasTrace reject a failed read and keeps it apart from a trace
            // that was never present.
            trace = T_StaticDefaultValues.getDefaultErrorCodeString();
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "IOException reading trace stream: " + e.getMessage(), e);
        }
    }

    public static String getExitInfoPreferences() {
        return EXIT_INFO_PREFERENCES;
    }

    /**
     *
     * @param context the application context.
     * @return the saved ANR timestamps.
     */
    public static ArrayList<Long> getANRTimestamps(Context context) {
        // Result is empty when nothing is stored; on a failure it keeps whatever was parsed before
        // the failure.
        ArrayList<Long> result = new ArrayList<>();
        try {
            SharedPreferences preferences = context.getSharedPreferences(getExitInfoPreferences(), Context.MODE_PRIVATE);
            // A missing key yields "", which the tokenizer treats as having no tokens, so the loop
            // adds nothing.
            String timestampString = preferences.getString(ANR_TIMESTAMPS_PREF_KEY, "");
            // StringTokenizer skips empty tokens, so "5,,7" yields [5, 7].
            StringTokenizer tokenizer = new StringTokenizer(timestampString, ",");
            while (tokenizer.hasMoreTokens()) {
                // A token that is not a number throws NumberFormatException, caught below; because
                // result lives outside the try, "5,x,7" returns [5].
                result.add(Long.parseLong(tokenizer.nextToken()));
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception reading ANR prefs: " + e.getMessage(), e);
        }
        return result;
    }

    /**
     *
     * @param context the application context.
     * @param timestamps the ANR timestamps to save.
     */
    public static void setANRTimestamps(Context context, ArrayList<Long> timestamps) {
        // Replaces the whole stored list; an empty list stores "", which reads back as an empty
        // list.
        try {
            SharedPreferences preferences = context.getSharedPreferences(getExitInfoPreferences(), Context.MODE_PRIVATE);
            StringBuilder builder = new StringBuilder();
            // The delimiter is empty only before the first element, so [5, 7] becomes "5,7" with
            // no leading comma.
            String delimiter = "";
            for (Long aLong : timestamps) {
                builder.append(delimiter).append(aLong);
                delimiter = ",";
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getANRTimestamps in this process sees the new list.
            preferences.edit().putString(ANR_TIMESTAMPS_PREF_KEY, builder.toString()).apply();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception writing ANR prefs: " + e.getMessage(), e);
        }
    }

    /**
     *
     * @return the timestamp of this exit information.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     *
     * @return the importance of this exit information.
     */
    public String getImportance() {
        String importanceString;
        // Maps the platform importance constant to its name; the two TOP_SLEEPING values and the
        // two PERCEPTIBLE values each share one name.
        switch (importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                importanceString = "IMPORTANCE_FOREGROUND";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                importanceString = "IMPORTANCE_FOREGROUND_SERVICE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28:
                importanceString = "IMPORTANCE_TOP_SLEEPING";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                importanceString = "IMPORTANCE_VISIBLE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26:
                importanceString = "IMPORTANCE_PERCEPTIBLE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE:
                importanceString = "IMPORTANCE_CANT_SAVE_STATE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED:
                importanceString = "IMPORTANCE_CACHED";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                importanceString = "IMPORTANCE_EMPTY";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE:
                importanceString = "IMPORTANCE_GONE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                importanceString = "IMPORTANCE_SERVICE";
                break;
            default:
                // An unknown importance is returned as decimal text, e.g. 999 gives "999".
                importanceString = String.valueOf(importance);
                break;
        }
        return importanceString;
    }

    /**
     *
     * @return the reason of this exit information.
     */
    public String getReason() {
        String reasonString;
        // Same mapping style as getImportance, using the REASON_ name constants declared above.
        switch (reason) {
            case ApplicationExitInfo.REASON_ANR:
                reasonString = REASON_ANR;
                break;
            case ApplicationExitInfo.REASON_CRASH:
                reasonString = REASON_CRASH;
                break;
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                reasonString = REASON_CRASH_NATIVE;
                break;
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                reasonString = REASON_DEPENDENCY_DIED;
                break;
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                reasonString = REASON_EXCESSIVE_RESOURCE_USAGE;
                break;
            case ApplicationExitInfo.REASON_EXIT_SELF:
                reasonString = REASON_EXIT_SELF;
                break;
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                reasonString = REASON_INITIALIZATION_FAILURE;
                break;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                reasonString = REASON_LOW_MEMORY;
                break;
            case ApplicationExitInfo.REASON_OTHER:
                reasonString = REASON_OTHER;
                break;
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                reasonString = REASON_PERMISSION_CHANGE;
                break;
            case ApplicationExitInfo.REASON_SIGNALED:
                reasonString = REASON_SIGNALED;
                break;
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                reasonString = REASON_USER_REQUESTED;
                break;
            case ApplicationExitInfo.REASON_USER_STOPPED:
                reasonString = REASON_USER_STOPPED;
                break;
            case ApplicationExitInfo.REASON_UNKNOWN:
                reasonString = REASON_UNKNOWN;
                break;
            default:
                // An unknown reason code is returned as decimal text rather than a name.
                reasonString = String.valueOf(reason);
                break;
        }
        return reasonString;
    }

    /**
     *
     * @return the stack-traces of this exit information.
     */
    public String getTrace() {
        return trace;
    }

    /**
     *
     * @return true if there is valid trace.
     */
    public boolean hasTrace() {
        // False while trace holds either default, meaning no stream or a failed read; true for any
        // text read from a stream.
        return !(trace.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString()) || trace.equals(T_StaticDefaultValues.getDefaultErrorCodeString()));
    }

    /**
     *
     * @return string json object of this exit information.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            // importance and reason go in as names, the other fields as stored.
            object.put("description", description);
            object.put("importance", getImportance());
            object.put("packageUid", packageUid);
            object.put("processName", processName);
            object.put("pss", pss);
            object.put("reason", getReason());
            object.put("timestamp", timestamp);
            object.put("trace", trace);
        } catch (JSONException e) {
            // Keys put before a failure stay in the object, so a partial JSON text is still
            // returned.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Failed to serialize: " + e.getMessage(), e);
        }
        return object.toString();
    }

    /**
     *
     * @return true if the trace mentions the SDK's package.
     */
    public boolean traceIncludesTutela() {
        // AnaSDKService resolves in this package, so its name is
        // com.raltatia.sdk.framework.AnaSDKService; the first '.' at index 4 or later ends
        // "com.raltatia", the prefix searched for in the trace.
        String serviceClassName = "";
        try {
            serviceClassName = AnaSDKService.class.getName();
            // If the class name had no '.' at index 4 or later, indexOf returns -1 and substring
            // throws, which the catch turns into false.
            String sdkPackageName = serviceClassName.substring(0, serviceClassName.indexOf('.', 4));

            // Plain substring search over the joined trace text.
            return trace.contains(sdkPackageName);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Programming error - wrong service class name: " + serviceClassName + " " + "Exception: " + e.getMessage(), e);
            // Any failure counts as the trace not mentioning the package.
            return false;
        }
    }
}
