/*
 * Checks the app performance screen, a pager with one page per chosen app, against the app choices
 * and the latest speed test result stored in SpeedTestDatabase. The first test seeds two choices
 * and a result, opens the screen on the second slot, and reads that page's rating, grid cells and
 * the monster badge. The second opens the screen with no stored result. The third starts from the
 * main screen's result list and follows each row to the page it opens. As in the chooser test,
 * teardown closes and clears the shared database and stops Koin.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.pager.AppRowHolder;
import app.result.AppChoice;
import app.result.SpeedTestResult;
import app.speedtest.apps.PerformanceRating;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.ui.AppPerformanceFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The performance screen opened on a chosen app (extra_item_nr) rates the group and its member apps (grid cells) for the latest result. */
@RunWith(RobolectricTestRunner.class)
public class AppPerformanceActivityTest {
    @After
    public void stop() {
        SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void opensTheTappedAppWithItsGrid() {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestDatabase db = SpeedTestDatabase.getInstance(app);
        // The choices are inserted out of slot order, Video in slot 1 and Calls in slot 0. Since
        // extra_item_nr 1 must land on Video's page, the pager follows slot positions, not
        // insertion order.
        db.speedTestDao().insertAdapter.insert(new AppChoice("Video", 1));
        db.speedTestDao().insertAdapter.insert(new AppChoice("Calls", 0));
        // One result, stamped now, with latency 70, download 8000 and upload 1500 in the fields'
        // own units. The assertions expect these values to rate the Video group good and its two
        // grid apps one OK and one very good.
        SpeedTestResult result = new SpeedTestResult();
        result.timeMillis = System.currentTimeMillis();
        result.minMedianLatency = 70;
        result.downloadSpeedTrimmed = 8000;
        result.uploadSpeedTrimmed = 1500;
        db.appChoiceDao().insertAdapter.insert(result);

        Intent intent = new Intent(app, AppPerformanceActivity.class).putExtra("extra_item_nr", 1);
        AppPerformanceActivity activity = Robolectric.buildActivity(AppPerformanceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        // A positive height shows the pager was measured and laid out, not just created.
        assertTrue(activity.pager.getHeight() > 0);

        AppPerformanceFragment page = null;
        // Pages are picked by their position field because the fragment manager can hold several
        // pages. If no page has position 1, page stays null and the next line fails with a
        // NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (((AppPerformanceFragment) fragment).position == 1) {
                page = (AppPerformanceFragment) fragment;
            }
        }
        assertEquals("Video", page.appPerformance.name);
        assertEquals(activity.getString(R.string.result_good),
                ((TextView) page.getView().findViewById(R.id.tvExpected_performance_value)).getText().toString());
        GridLayout grid = page.gridLayout;
        // The Video page's grid holds two member apps. Their ratings are tallied rather than read
        // by index, so the check does not depend on cell order.
        assertEquals(2, grid.getChildCount());
        int ok = 0, veryGood = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            PerformanceRating rating = ((CircularTextView) grid.getChildAt(i).findViewById(R.id.ctvPerformance)).performance;
            ok += rating == PerformanceRating.OK ? 1 : 0;
            veryGood += rating == PerformanceRating.VERY_GOOD ? 1 : 0;
        }
        assertEquals(1, ok);
        assertEquals(1, veryGood);

        // the monster's badge shows 2 s after it is ready (TaskRunnable 24), while its tip was never read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.dialogHelper.badge.getVisibility());
    }

    @Test
    public void opensBeforeAnyTestIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // Only a choice is stored and no result, so the activity must still build, and its
        // download text has no rating yet.
        SpeedTestDatabase.getInstance(app).speedTestDao().insertAdapter.insert(new AppChoice("Video", 0));

        Intent intent = new Intent(app, AppPerformanceActivity.class).putExtra("extra_item_nr", 0);
        AppPerformanceActivity activity = Robolectric.buildActivity(AppPerformanceActivity.class, intent).setup().get();
        assertEquals(null, activity.downloadText.performance);
    }

    @Test
    public void eachResultRowOpensItsApp() {
        SpeedTestDatabase db = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication());
        // the chooser's slot order, not the names' order
        db.speedTestDao().insertAdapter.insert(new AppChoice("Video", 0));
        db.speedTestDao().insertAdapter.insert(new AppChoice("Calls", 1));
        SpeedTestResult result = new SpeedTestResult();
        result.timeMillis = System.currentTimeMillis();
        db.appChoiceDao().insertAdapter.insert(result);
        android.animation.ValueAnimator.setDurationScale(0f); // the speed page's meteors run on
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.speedTestScreen.recyclerView;
        // The list must reach three items. The loop below clicks only the first two, which are the
        // rows of the two chosen apps.
        TestDetailsActivityTest.await(() -> rows.getAdapter().getItemCount() == 3);
        // the pager has no height here (the monster's views share its parent), so the list is laid out as on a phone
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);

        for (int i = 0; i < 2; i++) {
            AppRowHolder row = (AppRowHolder) rows.findViewHolderForAdapterPosition(i);
            row.containerView.performClick();
            // Each click records an intent started from main. That exact intent is used to build
            // the performance screen, so it opens as the click asked.
            AppPerformanceActivity opened = Robolectric.buildActivity(AppPerformanceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AppPerformanceFragment page = null;
            for (Fragment fragment : opened.getSupportFragmentManager().getFragments()) {
                // The shown page is the one whose position equals the pager's current item, and
                // its app name must match the clicked row's name.
                if (((AppPerformanceFragment) fragment).position == opened.pager.getCurrentItem()) {
                    page = (AppPerformanceFragment) fragment;
                }
            }
            assertEquals(row.nameView.getText().toString(), page.appPerformance.name);
        }
    }
}
