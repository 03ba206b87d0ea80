/*
 * Tints a ProgressBar's progress drawable with a color filter and animates changes from the last
 * requested color to a new one. The color field tracks the latest target from either setColor or
 * animateColor, so a request equal to it is skipped.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.activity.result.j_2;

import g6.ColorUpdateListener;

public class SmoothProgressBar extends ProgressBar {

    public int colorChangeDuration = 900;
    /**
     * Starts at 0, so setColor(0) or animateColor(0) on a fresh bar does nothing.
     */
    public int color = 0;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void animateColor(int endColor) {
        if (endColor == color) return;
        j_2 typeEvaluator = new j_2(color, endColor);
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(colorChangeDuration);
        // The listener receives this bar and an evaluator running from the old color to endColor
        // for colorChangeDuration.
        colorAnimator.addUpdateListener(new ColorUpdateListener(4, this, typeEvaluator));
        colorAnimator.start();
        // The color field takes the target at once, so a repeated call with the same value returns
        // early even while the animation is still running.
        color = endColor;
    }

    public void setColor(int mColor) {
        if (mColor == color) return;
        color = mColor;
        // mutate gives this bar its own drawable state, so the SRC_ATOP filter recolors the drawn
        // shapes without tinting other views that share the drawable.
        getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }

    public void setColorChangeAnimationDuration(int duration) {
        if (duration == colorChangeDuration) return;
        colorChangeDuration = duration;
    }
}
