/*
 * Tests the monster's speech bubbles on the main screen: which tip shows, that one bubble hides
 * another, that "Got it" keeps a tip from returning on a later start, the location permission tip
 * and the rating thanks step. A tip is shown by handing a listener, such as MainDialogStep,
 * MonsterDialogListener or the speed screen's callbacks, to the monster view through
 * setReadyListener. The assertions show this runs the listener at once on a ready monster, and the
 * bubble's positive button then acts as "Got it". The start helper builds MainActivity with
 * animator durations at zero and idles the looper. Koin is stopped after each test.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import app.listeners.DialogListener;
import app.ui.listeners.MainDialogStep;
import app.ui.listeners.MainRunnable;
import app.ui.listeners.MonsterDialogListener;
import org.robolectric.shadows.ShadowActivity;
import speedtest.ui.MonsterDialogCallback;
import speedtest.ui.SpeedTestDialogCallback;
import speedtest.ui.SpeedtestFragment;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The monster's bubble shows the tips, one at a time; each "Got it" keeps its tip away; the rating's thanks step. */
@RunWith(RobolectricTestRunner.class)
public class MonsterTipTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void mapTabTipShowsAndCloses() {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The title check shows that the step passed here leads to the map tip in the main info
        // bubble. Its positive button must hide the bubble.
        main.monsterView.setReadyListener(new MainDialogStep(main, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.infoDialog.rootView.getVisibility());
        assertEquals(main.getString(R.string.monster_dialog_title_map), main.infoDialog.titleView.getText().toString());

        main.infoDialog.positiveButton.performClick();
        assertEquals(View.GONE, main.infoDialog.rootView.getVisibility());
    }

    private static MainActivity start() {
        android.animation.ValueAnimator.setDurationScale(0f); // the speed page's meteors run on
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void gotItKeepsEachTipAwayAndTheProTipFollows() {
        MainActivity main = start();
        // Three seconds of looper time let the first tip, the presentation, appear on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(main.getString(R.string.monster_dialog_title_presentation), main.infoDialog.titleView.getText().toString());
        main.infoDialog.positiveButton.performClick();
        // Each remaining tip is shown and dismissed in turn, so all of them are marked as seen
        // before the next start.
        for (DialogListener tip : new DialogListener[] {new MainDialogStep(main, 2), new MainDialogStep(main, 0), new MonsterDialogListener(main, 2)}) {
            main.monsterView.setReadyListener(tip);
            main.infoDialog.positiveButton.performClick();
        }
        SpeedtestFragment screen = main.speedTestScreen;
        screen.recyclerView.setAlpha(1f);
        // The speed screen's own bubble is shown and dismissed the same way, through its
        // monsterDialog.
        main.monsterView.setReadyListener(new MonsterDialogCallback(screen));
        screen.monsterDialog.positiveButton.performClick();

        // next start: the pro tip comes on a tap, its "Got it" leaves no tab with a badge
        MainActivity next = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the same three seconds, the new activity's info bubble is still at stage -1,
        // unlike the first start, where the presentation tip had appeared by then.
        assertEquals(-1, next.infoDialog.stage);
        next.onMonsterClick();
        assertEquals(next.getString(R.string.monster_dialog_pro_title), next.infoDialog.titleView.getText().toString());
        next.infoDialog.positiveButton.performClick();
        TabLayout tabs = next.findViewById(R.id.tabs);
        // Tabs 1 to 3 are visited in turn, and on each the monster badge must stay invisible.
        for (int tab = 1; tab <= 3; tab++) {
            tabs.selectTab(tabs.getTabAt(tab));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, next.monsterView.badge.getVisibility());
        }
    }

    @Test
    public void helloGotItBringsBackTheLocationTipOnTheSpeedTab() {
        MainActivity main = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.infoDialog.positiveButton.performClick(); // Hello's "Got it"
        shadowOf(Looper.getMainLooper()).idle();
        // Once Hello is dismissed, the speed tab, 0, is current and its bubble shows the location
        // message.
        assertEquals(0, main.currentTab);
        assertEquals(main.getString(R.string.speed_test_dialog_message_text), main.speedTestScreen.monsterDialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, main.speedTestScreen.monsterDialog.rootView.getVisibility());
    }

    @Test
    public void oneBubbleAtATime() {
        MainActivity main = start();
        SpeedtestFragment screen = main.speedTestScreen;
        // The speed screen's tip is shown first and a main tip second. Only the main bubble must
        // remain visible, so the second hides the first.
        main.monsterView.setReadyListener(new SpeedTestDialogCallback(screen, 2));
        assertEquals(View.VISIBLE, screen.monsterDialog.rootView.getVisibility());
        main.monsterView.setReadyListener(new MainDialogStep(main, 2));
        assertEquals(View.VISIBLE, main.infoDialog.rootView.getVisibility());
        assertEquals(View.GONE, screen.monsterDialog.rootView.getVisibility());
    }

    @Test
    public void locationTipAsksAndARefusalShowsTheSnackbarOnce() {
        MainActivity main = start();
        SpeedtestFragment screen = main.speedTestScreen;
        // With this argument, the speed screen's tip asks for permissions when its button is
        // tapped, using request code 1.
        main.monsterView.setReadyListener(new SpeedTestDialogCallback(screen, 1));
        screen.monsterDialog.positiveButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // Both requested permissions are denied through the activity's result callback. The decor
        // view must then hold exactly one view with the grant-permission text.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(main.getWindow().getDecorView(), main.getString(R.string.please_grant_location_permission)));
    }

    /**
     * Counts, depth first, the TextViews at or under view whose text equals text, including view
     * itself.
     */
    private static int count(View view, String text) {
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void rateAgainAfterTheThanksStepAsksForTheStore() {
        MainActivity main = start();
        main.monsterView.setReadyListener(new MainDialogStep(main, 2));
        // Each round opens the rating, taps the fifth star (index 4) and confirms. The bubble must
        // stay visible with a yes button in both rounds, so the second round shows the same result
        // after the thanks step.
        for (int round = 0; round < 2; round++) {
            new MainRunnable(main, 0).run();
            main.dialogController.stars[4].performClick();
            main.infoDialog.positiveButton.performClick();
            assertEquals(View.VISIBLE, main.infoDialog.rootView.getVisibility());
            assertEquals(main.getString(R.string.yes), main.infoDialog.positiveButton.getText().toString());
            // the thanks step is left for another tip
            main.monsterView.setReadyListener(new MainDialogStep(main, 2));
        }
    }
}
