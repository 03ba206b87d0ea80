package kotlin.collections;

import android.content.Context;
import android.graphics.Paint;

/** Shortened merged helper (outlined string and drawing helpers); only the members called are here. */
public final class a_2 {
    private a_2() {}

    /** Appends the throwable's message to the builder and returns the text. */
    public static String o(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /** Pulls a coordinate in by a part of the paint's stroke width, so a stroke at an edge is not clipped. */
    public static float a(Paint paint, float divisor, float value) {
        return value - paint.getStrokeWidth() / divisor;
    }

    /** The application context of a component. */
    public static Context i(Context context) {
        return context.getApplicationContext();
    }
}
