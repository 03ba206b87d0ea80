package animation;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;

/** Moves one meteor (index) to the animator's current x and redraws the view. */
public final class MeteorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Meteor meteor;
    private final int index;

    public MeteorUpdateListener(Meteor meteor, int index) {
        this.meteor = meteor;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        meteor.meteorsPosition[index] = (Float) animation.getAnimatedValue();
        meteor.invalidate();
    }
}
