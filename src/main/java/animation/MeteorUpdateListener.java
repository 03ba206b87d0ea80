/*
 * Binds one animator to one tail: each frame writes the animated float into the Meteor's
 * tailLengths at the fixed index, then invalidates the view so it draws with the new length.
 */
package animation;

import android.animation.ValueAnimator;

import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;

/** Sets one tail's length (index) to the animator's current value and redraws the view. */
public final class MeteorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Meteor meteor;
    private final int index;

    public MeteorUpdateListener(Meteor meteor, int index) {
        this.meteor = meteor;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects an animator over floats, and index must lie within tailLengths.
        meteor.tailLengths[index] = (Float) animation.getAnimatedValue();
        meteor.invalidate();
    }
}
