/*
 * Drives MainActivity's rating flow in Robolectric: the rate item in the navigation drawer opens
 * the star dialog, a star is tapped, the info dialog is confirmed, and the next started intent is
 * checked. Five stars need a second confirmation after idling before the market link for the app's
 * own package is launched. Two stars go straight to MessageMonsterActivity with the star count as
 * an extra. The Koin global context is stopped after each test so the next test does not find an
 * injector already running.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the drawer, five stars lead to the Play Store, two stars to the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    @After
    public void stopInjector() {
        // The injector lives in a static global, so it would otherwise outlive this test's
        // application.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Star counts are 1-based while the array is 0-based: five stars taps stars[4], two taps
     * stars[1]; the dialog must already be on screen when the menu action returns.
     */
    private static void rate(MainActivity main, int stars) {
        NavigationView navigation = main.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(R.id.navRate, 0);
        main.dialogController.stars[stars - 1].performClick();
        main.infoDialog.positiveButton.performClick();
    }

    @Test
    public void fiveStarsOpenTheStoreAndTwoTheFeedback() {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f);
        // setup() runs create, start and resume; idling then drains work the activity posted to
        // the main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        rate(main, 5);
        // Idling lets the five-star confirmation put up its follow-up dialog, whose positive
        // button the next line presses to open the store.
        shadowOf(Looper.getMainLooper()).idle();
        main.infoDialog.positiveButton.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getData().toString());

        // getNextStartedActivity removed the store intent from the queue, so the intent read next
        // can only come from this two-star rating, which needs only the one confirmation inside
        // rate.
        rate(main, 2);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageMonsterActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(2, feedback.getIntExtra("RATING_VALUE", 0));
    }
}
