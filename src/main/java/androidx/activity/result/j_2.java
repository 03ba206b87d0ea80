/*
 * Interpolates between two packed ARGB colours through one shared ArgbEvaluator: a(0f) returns
 * start, a(1f) returns end, and fractions in between blend each channel.
 */
package androidx.activity.result;

import android.animation.ArgbEvaluator;

/** Colour between a start and an end colour for an animation fraction. */
public final class j_2 {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    public final int start;
    public final int end;

    public j_2(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int a(float fraction) {
        return (Integer) EVALUATOR.evaluate(fraction, start, end);
    }
}
