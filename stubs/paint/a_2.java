package paint;

import android.graphics.Paint;

/**
 * Shortened helper for the Meteor's drawing (first named kotlin.collections.a_2; kept outside kotlin.*,
 * which Robolectric loads outside its sandbox, where Android types cannot be linked).
 */
public final class a_2 {
    private a_2() {}

    /** Pulls a coordinate in by a part of the paint's stroke width, so a stroke at an edge is not clipped. */
    public static float a(Paint paint, float divisor, float value) {
        return value - paint.getStrokeWidth() / divisor;
    }
}
