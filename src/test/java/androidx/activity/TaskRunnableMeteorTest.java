/*
 * Robolectric test that sizes a Meteor to 500 by 100 px, starts it at value 1 with every tail
 * zeroed and animations made instant, then runs the main looper for one pause. It checks that
 * every tail ends between the diameter and the diameter plus the travel distance.
 */
package androidx.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import java.util.Arrays;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The speed page's meteor: once started at speed 1, TaskRunnable 25 moves each tail to a length between the ring and 80 % of the width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnableMeteorTest {
    @Test
    public void startedMeteorMovesItsTails() {
        Meteor meteor = new Meteor(RuntimeEnvironment.getApplication(), null);
        meteor.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        meteor.setValue(1);
        // With every tail set to 0, a tail that never moves fails the lower bound, as long as the
        // diameter is positive.
        Arrays.fill(meteor.tailLengths, 0f);

        // Animations end at once, as for UI tests on a device: Robolectric's paused looper never
        // idles while animators restart every frame
        ValueAnimator.setDurationScale(0f);
        meteor.start();
        // Idling for pauseDuration runs the main-looper work that falls due within one pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(meteor.pauseDuration));

        for (float tail : meteor.tailLengths) {
            assertTrue("tail " + tail, tail >= meteor.diameter && tail < meteor.diameter + meteor.travelDistance);
        }
        // The meteor is stopped so that the started meteor does not outlive the test.
        meteor.stop();
    }
}
