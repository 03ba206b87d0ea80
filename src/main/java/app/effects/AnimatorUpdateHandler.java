/*
 * Runs on each frame of a snowfall ValueAnimator and puts the snowflake's image at the animated
 * value: on X when the axis is X, and on Y for any other axis.
 */
package app.effects;

import android.animation.ValueAnimator;

import app.animation2.AnimationAxis;
import app.animation2.SnowfallAnimator;
import app.animation2.Snowflake;

/**
 * Animator update listener; kind 2 moves a snowflake's image along the animator's axis to the
 * animated value.
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final SnowfallAnimator owner;
    public final AnimationAxis axis;
    public final Snowflake snowflake;
    public final int kind;

    public AnimatorUpdateHandler(SnowfallAnimator owner, AnimationAxis axis, Snowflake snowflake, int kind) {
        this.owner = owner;
        this.axis = axis;
        this.snowflake = snowflake;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must animate floats, since the value is cast to Float.
        float value = (Float) animator.getAnimatedValue();
        if (axis == AnimationAxis.X) {
            snowflake.imageView.setX(value);
        } else {
            snowflake.imageView.setY(value);
        }
    }
}
