/*
 * Robolectric tests of HistoryFragment. Each test resets the SpeedTestDatabase singleton, stores
 * results through its DAO with times relative to now, and then builds either the small Host
 * activity or the full MainActivity. The static await helper polls, idling the main looper, until
 * the asynchronous load shows. Host copies MainActivity's wiring: onFragmentAttached makes the
 * host the fragment's presenter, and onHistoryChanged reloads the list. The tests then drive the
 * fragment's time slider, a row click, the swipe callback and the looper's clock, and check the
 * adapter's items, the started intents and the DAO's counts.
 */
package speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.history.HistorySwipeCallback;
import app.interfaces.ActivityHost;
import app.interfaces.HeaderCallback;
import app.interfaces.HistoryPresenter;
import app.pager.HistoryRowHolder;
import app.result.ResultPresenter;
import app.result.SpeedTestResult;
import app.speedtest.database.SpeedTestDao;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** The history tab lists the stored tests newest first, filters by range, swipes, opens details. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /** The tab host, as MainActivity is to the fragment: it hands itself over as the presenter. */
    public static class Host extends AppCompatActivity implements ActivityHost, HeaderCallback, HistoryPresenter {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so it is in place before any view is
            // inflated.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // A generated id gives the container a unique id that the fragment transaction can
            // target.
            frame.setId(android.view.View.generateViewId());
            setContentView(frame);
            // commitNow adds the fragment synchronously, so it already exists under the tag
            // "history" when setup returns. Both the tests and onHistoryChanged find it by that
            // tag.
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new HistoryFragment(), "history").commitNow();
        }

        /**
         * Any attached fragment is cast to HistoryFragment; this host only ever adds that one.
         */
        @Override
        public void onFragmentAttached(Fragment fragment) {
            ((HistoryFragment) fragment).presenter = this;
        }

        /**
         * Looks the fragment up by its tag and has it reload its list from the database.
         */
        @Override
        public void onHistoryChanged() {
            ((HistoryFragment) getSupportFragmentManager().findFragmentByTag("history")).loadHistory();
        }
    }

    @After
    public void stopInjector() {
        // Stops Koin's global context after each test, so no injector from one test carries into
        // the next.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Stores a result dated ageMillis before now, with fixed speeds and latency, and returns the
     * row id the DAO assigns. The first test compares that id with the intent's SPEEDTEST_ID
     * extra.
     */
    static long store(SpeedTestDao dao, String name, long ageMillis) {
        SpeedTestResult result = new SpeedTestResult();
        result.name = name;
        result.timeMillis = System.currentTimeMillis() - ageMillis;
        result.downloadSpeedTrimmed = 20000;
        result.uploadSpeedTrimmed = 5000;
        result.minMedianLatency = 40;
        return dao.insertAdapter.insertAndReturnId(result);
    }

    /**
     * Polls the condition for up to 10 s, idling the main looper between polls so that posted work
     * reaches the UI. It returns quietly on timeout, so the assertion that follows each call is
     * what fails.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void listsStoredTestsAndOpensDetails() {
        // Dropping the singleton makes getInstance build a database for this test's application
        // instead of reusing the previous test's.
        SpeedTestDatabase.instance = null;
        SpeedTestDao dao = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao();
        // The L keeps the product a long: 40 days is 3,456,000,000 ms, past int's 2,147,483,647.
        // By contrast, 60 * 1000 fits in an int and widens.
        store(dao, "oldest", 40L * 24 * 3600 * 1000);
        store(dao, "older", 3L * 24 * 3600 * 1000);
        long newest = store(dao, "newest", 60 * 1000);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HistoryFragment fragment = (HistoryFragment) host.getSupportFragmentManager().findFragmentByTag("history");
        // The list fills asynchronously after setup, so the assertions wait for it first.
        await(() -> fragment.adapter.a() == 3);
        // range 3 (the default) holds all three, newest id first
        assertEquals(3, fragment.adapter.a());
        assertEquals("newest", ((ResultPresenter) fragment.adapter.items.get(0)).result.name);
        assertEquals("oldest", ((ResultPresenter) fragment.adapter.items.get(2)).result.name);

        // the slider's shortest range keeps only the test of the last day
        fragment.onTimeSliderValueChange(0);
        // Only "newest", stored 60 s ago, lies within the last day. "older" at 3 days and "oldest"
        // at 40 days drop out.
        await(() -> fragment.adapter.a() == 1);
        assertEquals("newest", ((ResultPresenter) fragment.adapter.items.get(0)).result.name);

        // a tap on the row opens its details for result 4000
        await(() -> fragment.historyList.findViewHolderForAdapterPosition(0) != null);
        HistoryRowHolder holder = (HistoryRowHolder) fragment.historyList.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        assertEquals("newest", holder.nameView.getText().toString());
        // performClick runs the row's listener synchronously, so the started intent can be read
        // straight after.
        holder.rowView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4000, started.requestCode);
        assertEquals(TestDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(newest, started.intent.getLongExtra("SPEEDTEST_ID", -1));

        // a swipe removes the row and deletes the test
        new HistorySwipeCallback(fragment.adapter, host).onSwiped(holder, ItemTouchHelper.LEFT);
        // The row leaves the adapter at once, while the delete reaches the DAO later, hence the
        // wait on countTests.
        assertEquals(0, fragment.adapter.a());
        await(() -> dao.countTests() == 2);
        assertEquals(2, dao.countTests());
    }

    @Test
    public void swipingTheLastRowAwayShowsTheEmptyStateAndEmptiesTheMapStats() {
        SpeedTestDatabase.instance = null;
        store(SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao(), "only", 60 * 1000);
        android.animation.ValueAnimator.setDurationScale(0f); // the speed page's meteors run on
        // The real MainActivity is used here so that the map fragment's tests counter can be
        // checked alongside the history.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryFragment fragment = main.speedTestFragment;
        TextView tests = main.mapFragment.requireView().findViewById(R.id.testsValue);
        // Waiting on both the list and the counter makes sure the map stats have counted the one
        // test before the swipe.
        await(() -> fragment.adapter.a() == 1 && tests.getText().toString().equals("1"));
        // the pager has no height here (the monster's views share its parent), so the list is laid out as on a phone
        fragment.historyList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // After this layout, findViewHolderForAdapterPosition(0) returns a bound holder for the
        // swipe.
        fragment.historyList.layout(0, 0, 480, 800);

        new HistorySwipeCallback(fragment.adapter, main).onSwiped(fragment.historyList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Both the empty view and the counter update asynchronously after the delete, so the test
        // waits for them together.
        await(() -> fragment.noResultsView.getVisibility() == View.VISIBLE && tests.getText().toString().equals("0"));
        assertEquals(View.VISIBLE, fragment.noResultsView.getVisibility());
        assertEquals("0", tests.getText().toString());
    }

    @Test
    public void rowTimeFollowsTheClock() {
        SpeedTestDatabase.instance = null;
        SpeedTestDao dao = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao();
        // DateUtils reads the clock Robolectric moves: set it to now
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        store(dao, "recent", 60 * 1000);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HistoryFragment fragment = (HistoryFragment) host.getSupportFragmentManager().findFragmentByTag("history");
        await(() -> fragment.adapter.a() == 1 && fragment.historyList.findViewHolderForAdapterPosition(0) != null);
        ResultPresenter presenter = (ResultPresenter) fragment.adapter.items.get(0);
        HistoryRowHolder holder = (HistoryRowHolder) fragment.historyList.findViewHolderForAdapterPosition(0);
        String before = presenter.relativeTime;
        assertEquals(before, holder.timeView.getText().toString());
        // The result is stored 60 s before the clock set above, so its first relative time reads
        // as one minute.
        org.junit.Assert.assertTrue(before.startsWith("1 min"));

        // the presenter's refresh runs every 30 s; three minutes on, the row fades to the new time
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        org.junit.Assert.assertNotEquals(before, presenter.relativeTime);
        org.junit.Assert.assertTrue(presenter.relativeTime.contains("min. ago"));
        // The bound row is compared too, so the refresh has to reach the view and not only the
        // presenter.
        assertEquals(presenter.relativeTime, holder.timeView.getText().toString());
    }
}
