/*
 * Sizes one snowflake view and picks its fall and sway timing from a shared static Random, writing
 * the size into the view's layout params. Every constructor call overwrites the static
 * sSpecialEvent, so the flag holds whatever the most recent flake was given.
 */
package app.animation2;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.widget.ImageView;

import app.analytics.AppUtils;

import java.util.ArrayList;
import java.util.Random;

public final class Snowflake {
    public static boolean sSpecialEvent = false;
    public static final Random sRandom = new Random();

    public final ImageView imageView;
    public final ArrayList<ValueAnimator> animators;
    public final long fallDuration;
    public final int screenWidth;
    public final long swayDuration;
    public float size;

    public Snowflake(ImageView imageView, boolean specialEvent) {
        this.animators = new ArrayList();
        this.imageView = imageView;
        Snowflake.sSpecialEvent = specialEvent;
        Random random = AppUtils.random;
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int sizeDivisor = sRandom.nextInt(17);
        int durationSteps = sizeDivisor + 3;
        this.size = ((float) (this.screenWidth / 20));
        int durationReduction = 0;
        if (Snowflake.sSpecialEvent) {
            if (sRandom.nextInt(100) + 1 < 1) {
                this.size = ((float) (this.screenWidth / 2));
                durationSteps = 0;
                durationReduction = 5000;
            }
            else {
                // Integer division comes first, then the 0.6 scale: a width of 1080 with
                // sizeDivisor 4 gives divisor 10, then 108, then 64.8, stored as 64 px.
                sizeDivisor += 6;
                this.size = ((float) (this.screenWidth / sizeDivisor));
            }
        }

        this.size = ((float) (((double) this.size) * 0.6));
        // durationSteps uses sizeDivisor from before the +6, so it ranges 3 to 19; for example, 7
        // steps gives 7 × 500 + 10000 = 13500 ms.
        this.fallDuration = (((long) durationSteps) * 500L) + 10000L - durationReduction;
        // The sway duration ranges from 100 to 5099 ms and serves as the start delay for both
        // animators.
        this.swayDuration = sRandom.nextInt(5000) + 100L;
        this.imageView.getLayoutParams().width = ((int) this.size);
        this.imageView.getLayoutParams().height = ((int) this.size);
        this.imageView.requestLayout();
    }
}
