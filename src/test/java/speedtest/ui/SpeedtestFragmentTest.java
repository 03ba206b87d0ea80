package speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a4.JobIdFactory;
import app.result.SpeedTestResult;
import com.raltatia.sdk.data.task.TaskSdkService;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;

/**
 * J4 and J5 from the speed-test tab of MainActivity: the start button binds the task SDK's service
 * (TaskSdkService, measuring with the SDK's own jobs against the local measure servers, which its
 * config names through the hosts-file setting), the result fills the rings, shows
 * the card and the app list and is stored in speed_frontend; after five tests within an hour on
 * mobile data the start button shows the data-usage dialog, which opens the system screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedtestFragmentTest {
    private MeasureServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
        System.clearProperty(MeasureServers.HTTP_PORT);
        System.clearProperty(MeasureServers.UDP_PORT);
    }

    private SpeedtestFragment open() {
        SpeedTestDatabase.instance = null;
        // Animations off, as for UI tests on a device: the meteors' tail animators (TaskRunnable 25)
        // would otherwise redraw the window in software every frame while the jobs measure.
        ValueAnimator.setDurationScale(0f);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app.getPackageName(), JobIdFactory.TASK_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                Robolectric.buildService(TaskSdkService.class).create().get().onBind(new Intent().setComponent(component)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.speedTestScreen);
        return activity.speedTestScreen;
    }

    /** Lets the service's jobs run (the device clock moving on) until the result is stored. */
    private static void finish(SpeedtestFragment fragment) throws InterruptedException {
        try (DeviceClock clock = new DeviceClock()) {
            for (int i = 0; i < 400 && SpeedTestDatabase.getInstance(fragment.requireContext()).appChoiceDao().getLatestTest() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void startButtonMeasuresShowsAndStoresTheResult() throws Exception {
        // 2 MB/s per connection, three connections: about 48000 kbps (the upload also counts what
        // the sockets buffer), far below the unlimited loopback's speed
        servers = new MeasureServers(2_000_000L).start();
        SpeedtestFragment fragment = open();

        fragment.startButton.performClick();
        finish(fragment);

        SpeedTestResult shown = fragment.testResult;
        assertNotNull(shown);
        assertTrue(shown.downloadSpeedTrimmed > 1000 && shown.downloadSpeedTrimmed <= 100000);
        assertTrue(shown.uploadSpeedTrimmed > 1000 && shown.uploadSpeedTrimmed <= 100000);
        assertTrue(shown.minMedianLatency >= 0);
        assertEquals(View.VISIBLE, fragment.cardLayout.getVisibility());
        // the card has slid in over the page and lays out its app rows
        assertEquals(0f, fragment.cardLayout.getTranslationY(), 0f);
        assertTrue(fragment.recyclerView.getChildCount() > 0);
        assertEquals(1f, fragment.recyclerView.getAlpha(), 0f);
        assertEquals(shown.downloadSpeedTrimmed / 1000f, fragment.downloadCircle.value, 0.01f);

        SpeedTestResult stored = SpeedTestDatabase.getInstance(fragment.requireContext()).appChoiceDao().getLatestTest();
        assertEquals(shown.downloadSpeedTrimmed, stored.downloadSpeedTrimmed);
        assertEquals(shown.uploadSpeedTrimmed, stored.uploadSpeedTrimmed);
    }

    @Test
    public void fifthTestWithinAnHourOnMobileDataOpensTheDataUsageScreen() throws Exception {
        servers = new MeasureServers().startHttp();
        SpeedtestFragment fragment = open();
        for (int i = 0; i < 5; i++) {
            SpeedTestResult earlier = new SpeedTestResult();
            earlier.timeMillis = System.currentTimeMillis() - 60_000L;
            SpeedTestDatabase.getInstance(fragment.requireContext()).appChoiceDao().insertAdapter.insert(earlier);
        }

        fragment.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(fragment.getString(R.string.data_usage_title), fragment.monsterDialog.title);
        fragment.monsterDialog.negativeButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", started.getComponent().getClassName());
    }
}
