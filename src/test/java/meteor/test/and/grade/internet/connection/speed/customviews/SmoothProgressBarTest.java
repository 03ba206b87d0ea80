/*
 * Checks SmoothProgressBar.animateColor. A subclass records every setColor call, including those
 * the animation makes. After two seconds of main-looper time, at least one recorded colour must
 * lie between the start and the target, the final colour must be the target, and the drawable must
 * have a colour filter. Asking again for the colour the bar already has must record nothing new.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bar's tint moves through the colours in between and ends on the asked colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmoothProgressBarTest {

    /**
     * Overrides setColor to record each call before passing it on, so animation frames can be
     * counted.
     */
    static class RecordingBar extends SmoothProgressBar {
        final List<Integer> applied = new ArrayList<>();

        RecordingBar(Context context) {
            super(context, null);
        }

        @Override
        public void setColor(int mColor) {
            applied.add(mColor);
            super.setColor(mColor);
        }
    }

    @Test
    public void animateColorEndsOnTheNewColour() {
        RecordingBar bar = new RecordingBar(RuntimeEnvironment.getApplication());
        // A progress drawable must exist for the tint to be applied as a colour filter.
        bar.setProgressDrawable(new ColorDrawable(Color.GRAY));
        // Sets red without animation; that call is recorded too.
        bar.setColor(Color.RED);

        bar.animateColor(Color.BLUE);
        // Moves the paused main looper's clock two seconds ahead, so the animation's frames run
        // and it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        boolean between = false;
        for (int c : bar.applied) {
            // Any recorded colour that is neither red nor blue proves the tint passed through
            // colours in between.
            between |= c != Color.RED && c != Color.BLUE;
        }
        assertTrue(between);
        assertEquals(Color.BLUE, bar.color);
        assertNotNull(bar.getProgressDrawable().getColorFilter());
        // asking again for the colour it already has starts nothing
        int calls = bar.applied.size();
        bar.animateColor(Color.BLUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(calls, bar.applied.size());
    }
}
