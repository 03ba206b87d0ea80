package kotlin.collections;

import android.content.Context;

/** Shortened merged helper (outlined string and context helpers); only the members called are here (Meteor's Paint helper is paint.a_2). */
public final class a_2 {
    private a_2() {}

    /** Appends the throwable's message to the builder and returns the text. */
    public static String o(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /** The application context of a component. */
    public static Context i(Context context) {
        return context.getApplicationContext();
    }

    /** Reports a failed serialisation and gives an empty object in its place. */
    public static org.json.JSONObject z(crash.CrashReporter reporter, Exception e) {
        if (reporter != null) reporter.reportException(e);
        return new org.json.JSONObject();
    }
}
