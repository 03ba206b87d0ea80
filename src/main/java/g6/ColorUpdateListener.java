/*
 * On each animation frame, turns the animated fraction into a colour through colors.a and applies
 * it to the target chosen by mode. Only mode 4 uses the colour, casting the target to a
 * SmoothProgressBar; any other mode leaves the target untouched.
 */
package g6;

import android.animation.ValueAnimator;

import androidx.activity.result.j_2;

import meteor.test.and.grade.internet.connection.speed.customviews.SmoothProgressBar;

/** Applies the interpolated colour of a colour animation: 4 to a SmoothProgressBar. */
public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final int mode;
    private final Object target;
    private final j_2 colors;

    public ColorUpdateListener(int mode, Object target, j_2 colors) {
        this.mode = mode;
        this.target = target;
        this.colors = colors;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int color = colors.a(animation.getAnimatedFraction());
        if (mode == 4) {
            ((SmoothProgressBar) target).setColor(color);
        }
    }
}
