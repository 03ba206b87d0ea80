/*
 * Fills a container with snow. spawnSnowflakes adds 100 ImageViews at random x positions just
 * above the container and starts two endless animators for each flake, both built by
 * createAnimator: one animates the fall down to screenHeight and one animates the sideways sway.
 * Each animator's range, timing and repeat mode come from its Snowflake's size and durations.
 * Screen size and the Random are fixed in the constructor.
 */
package app.animation2;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import app.analytics.AppUtils;
import app.animation.MultiAnimatorListener;
import app.effects.AnimatorUpdateHandler;

import java.util.ArrayList;
import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.R;

public final class SnowfallAnimator {

    public final int flakeCount;
    public final boolean enabled;
    public final int screenHeight;
    public final int screenWidth;
    public final ViewGroup container;
    public final Random random;
    /**
     * Holds the Snowflake objects made by spawnSnowflakes; if it is non-empty, snow is already
     * running.
     */
    public final ArrayList snowflakes;

    public SnowfallAnimator(ViewGroup container) {
        this.snowflakes = new ArrayList();

        this.container = container;
        this.flakeCount = 100;
        this.enabled = true;

        // A container that has not been laid out reports 0, so the display size is used instead;
        // spawnSnowflakes needs a positive width for nextInt.
        int width = container.getWidth();
        if (width == 0) {
            Random random = AppUtils.random;
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        this.screenWidth = width;

        int height = container.getHeight();
        if (height == 0) {
            Random random = AppUtils.random;
            height = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        this.screenHeight = height;

        this.random = new Random();
    }

    /**
     * Y values run from one flake size above 0 down to screenHeight and restart each cycle (repeat
     * mode 1). Both axes repeat without end (-1) after the same swayDuration start delay, so a
     * flake's fall and its sway begin together.
     */
    public final ValueAnimator createAnimator(Snowflake snowflake, AnimationAxis animationAxis) {
        float from;
        float to;
        int repeatMode;
        long durationDivisor;
        from = 0.0f - snowflake.size;
        to = (float) screenHeight;
        repeatMode = 1;
        durationDivisor = 1;
        // The sway spans up to 150 px either side of the current x and reverses each cycle (mode
        // 2). It lasts fallDuration divided by 3 to 5: for example, 13500 ms divided by 4 gives
        // 3375 ms per leg.
        if (animationAxis == AnimationAxis.X) {
            repeatMode = 2;
            from = snowflake.imageView.getX() - random.nextFloat() * 150.0f;
            to = snowflake.imageView.getX() + random.nextFloat() * 150.0f;
            durationDivisor = random.nextInt(3) + 3;
        }

        ValueAnimator ofFloat = ValueAnimator.ofFloat(from, to);
        ofFloat.setDuration(snowflake.fallDuration / durationDivisor);
        ofFloat.setStartDelay(snowflake.swayDuration);
        ofFloat.setRepeatMode(repeatMode);
        ofFloat.setRepeatCount(-1);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());

        ofFloat.addUpdateListener(new AnimatorUpdateHandler(this, animationAxis, snowflake, 2));

        // Only the fall animator gets the MultiAnimatorListener.
        if (animationAxis == AnimationAxis.Y) {
            ofFloat.addListener(
                    new MultiAnimatorListener(5, this, snowflake));
        }

        return ofFloat;
    }

    public final void spawnSnowflakes() {
        // Returns early while flakes exist, so repeated calls never add a second set.
        if (!snowflakes.isEmpty()) {
            return;
        }

        for (int i = 0; i < flakeCount; i++) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(R.drawable.snow);
            // The view must be added before the Snowflake is built, because that constructor
            // writes into getLayoutParams(), which an ImageView made without params lacks until
            // addView supplies defaults.
            container.addView(imageView);
            Snowflake snowflake = new Snowflake(imageView, enabled);

            float f = screenWidth;
            float pos = random.nextInt((int) f);
            float pos2 = container.getY() - snowflake.size;
            ImageView view = snowflake.imageView;
            view.setX(pos);
            view.setY(pos2);

            // x must be set before the sway animator is created, because that animator reads its
            // range from the view's current x.
            ValueAnimator animatorV = createAnimator(
                    snowflake, AnimationAxis.Y);
            snowflake.animators.add(animatorV);
            animatorV.start();

            ValueAnimator animatorH = createAnimator(
                    snowflake, AnimationAxis.X);
            // Stores animatorH alongside the fall animator.
            snowflake.animators.add(animatorH);
            animatorH.start();

            snowflakes.add(snowflake);
        }
    }
}
