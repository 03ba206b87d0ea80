/*
 * When the watched animation ends, writes the stored text into the history row's time view and
 * fades that view in from fully transparent to opaque over 250 ms.
 */
package app.pager;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeInTextListener implements Animation.AnimationListener {
    public final HistoryRowHolder holder;
    public final String text;

    public FadeInTextListener(HistoryRowHolder holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // A null text shows as "null".
        holder.timeView.setText(String.valueOf(text));
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(250);
        holder.timeView.startAnimation(fadeIn);
    }
}
