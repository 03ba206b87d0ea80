/*
 * Animates views and, through a second constructor, loads properties from a path. The move and
 * resize methods all end in start. start applies the delay, duration and interpolator, hooks the
 * callback to the animation's end, remembers the set in c and starts it. The loader side uses only
 * path and logger.
 */
package io.sentry;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import app.listeners.ActionCallback;

/**
 * View animation helper of the app screens (a shortened name, not Sentry's): b/d move a view,
 * e resizes it; c holds the last animation, o the interpolator used when none is given.
 */
public final class h4_2 {
    public final Context context;
    public final int kind;
    public Object c;
    public Interpolator o;

    public h4_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /** Moves the view to (x, y). */
    public void b(float x, float y, int delay, int duration, View view) {
        d(view, x, y, delay, duration, null, null);
    }

    /** Moves the view to (x, y) and runs the callback when the move ends. */
    public void d(View view, float x, float y, int delay, int duration, ActionCallback callback, Interpolator interpolator) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder move = set.play(ObjectAnimator.ofFloat(view, "y", y));
        // A view already at x keeps it, so a move of its x under way (ViewPropertyAnimator) is not undone.
        if (x != view.getX()) {
            move.with(ObjectAnimator.ofFloat(view, "x", x));
        }
        start(set, delay, duration, callback, interpolator);
    }

    /** Resizes the view to size x size and runs the callback when it ends. */
    public void e(final View view, float size, int duration, ActionCallback callback) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The starting width is the layout width if positive, else the drawn width, so
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) start from getWidth(). For example, with width
        // 120 and size 80.4 the view animates from 120 to 80.
        int from = params != null && params.width > 0 ? params.width : view.getWidth();
        ValueAnimator resize = ValueAnimator.ofInt(from, Math.round(size));
        resize.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = (Integer) animation.getAnimatedValue();
                // Height copies width on every frame, so the view stays square while it resizes.
                lp.height = lp.width;
                view.setLayoutParams(lp);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(resize);
        // A resize never waits before starting, and it takes o as its interpolator when o is set.
        start(set, 0, duration, callback, null);
    }

    private void start(AnimatorSet set, int delay, int duration, final ActionCallback callback, Interpolator interpolator) {
        set.setStartDelay(delay);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        } else if (o != null) {
            set.setInterpolator(o);
        }
        if (callback != null) {
            // onAnimationEnd also follows a cancel, so the callback runs whether the animation
            // finished or was cancelled.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.run();
                }
            });
        }
        // Each new animation replaces c without cancelling the one held before.
        c = set;
        set.start();
    }

    /** Also Sentry's file properties loader (FilesystemPropertiesLoader): path and logger; i() loads the file or gives null. */
    public String path;
    public n1_2 logger;

    public h4_2(String path, n1_2 logger) {
        // Passes a null context and kind -1, so the animation fields stay unset on a loader.
        this(null, -1);
        this.path = path;
        this.logger = logger;
    }

    public java.util.Properties i() {
        // A null logger throws a NullPointerException here.
        return io.sentry.config.e_2.load(path, logger.logger());
    }
}
