/*
 * Finishes a text swap: when the holder's fade-out ends, it sets the new text and fades the
 * TextView in over 250 ms from transparent to opaque.
 */
package views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** When the fade-out ends, shows the new text and fades it back in. */
public final class FadeOutListener implements Animation.AnimationListener {
    private final TimeTextHolder holder;
    private final String text;

    public FadeOutListener(TimeTextHolder holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The text changes at the end of the fade-out, then appears through the fade-in from alpha
        // 0.
        holder.textView.setText(text);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(250L);
        holder.textView.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
