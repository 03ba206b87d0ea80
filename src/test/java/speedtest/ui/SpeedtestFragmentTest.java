package speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a4.JobIdFactory;
import app.result.SpeedTestResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.raltatia.sdk.data.task.TaskSdkService;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivityTest;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;

/**
 * From the speed-test tab of MainActivity: the start button binds the task SDK's service
 * (TaskSdkService, measuring with the SDK's own jobs against the local measure servers, which its
 * config names through the hosts-file setting), the result fills the rings, shows
 * the card and the app list and is stored in speed_frontend (with the bytes moved, the device's
 * place and addresses), the history and results map follow, and the next run (the app chooser's
 * "Test performance") starts centred; the card's share button sends its image; after
 * five tests within an hour on mobile data the start button shows the data-usage dialog, which opens
 * the system screen.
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
        finish(fragment, 1);
    }

    private static void finish(SpeedtestFragment fragment, long stored) throws InterruptedException {
        try (DeviceClock clock = new DeviceClock()) {
            for (int i = 0; i < 400 && SpeedTestDatabase.getInstance(fragment.requireContext()).appChoiceDao().countTests() < stored; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The device is at (latitude, longitude), as its location provider reports. */
    private static void placeDevice(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void theScreensLoadEndsWellWhenTheScreenIsLeftFirst() throws Exception {
        SpeedtestFragment fragment = open();
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        m8.HistoryLoadTask load = new m8.HistoryLoadTask(fragment);
        load.execute();
        // no app chosen yet: the add-apps row alone
        assertEquals(1, load.get(10, TimeUnit.SECONDS).size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startButtonMeasuresShowsAndStoresTheResult() throws Exception {
        // 2 MB/s per connection, three connections: about 48000 kbps (the upload also counts what
        // the sockets buffer), far below the unlimited loopback's speed
        servers = new MeasureServers(2_000_000L).start();
        SpeedtestFragment fragment = open();
        MainActivity main = (MainActivity) fragment.requireActivity();
        // the results map has been seen once (its map is ready), then back to the speed test
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.selectTab(tabs.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        tabs.selectTab(tabs.getTabAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        placeDevice(52.37, 4.89);

        fragment.startButton.performClick();
        finish(fragment);

        SpeedTestResult shown = fragment.testResult;
        assertNotNull(shown);
        assertTrue(shown.downloadSpeedTrimmed > 1000 && shown.downloadSpeedTrimmed <= 100000);
        assertTrue(shown.uploadSpeedTrimmed > 1000 && shown.uploadSpeedTrimmed <= 100000);
        // the loopback's round trip is under a millisecond: rounded up, not taken for none
        assertTrue(shown.minMedianLatency > 0);
        assertEquals(View.VISIBLE, fragment.cardLayout.getVisibility());
        // the card has slid in over the page and lays out its app rows
        assertEquals(0f, fragment.cardLayout.getTranslationY(), 0f);
        assertTrue(fragment.recyclerView.getChildCount() > 0);
        assertEquals(1f, fragment.recyclerView.getAlpha(), 0f);
        assertEquals(shown.downloadSpeedTrimmed / 1000f, fragment.downloadCircle.value, 0.01f);

        SpeedTestResult stored = SpeedTestDatabase.getInstance(fragment.requireContext()).appChoiceDao().getLatestTest();
        assertEquals(shown.downloadSpeedTrimmed, stored.downloadSpeedTrimmed);
        assertEquals(shown.uploadSpeedTrimmed, stored.uploadSpeedTrimmed);
        // what the jobs moved, where the device was, its address and the one the server saw
        assertTrue(stored.downloadSize > 1_000_000 && stored.uploadSize > 1_000_000);
        assertEquals(52.37, stored.latitude, 1e-9);
        assertEquals(4.89, stored.longitude, 1e-9);
        assertEquals("127.0.0.1", stored.internalIp);
        assertEquals("127.0.0.1", stored.publicIp);
        // the app ratings of this test are stored with it
        assertTrue(new JSONObject(stored.performanceJson).getJSONArray("apps").length() > 0);
        // the history lists it without a restart
        HistoryFragmentTest.await(() -> main.speedTestFragment.adapter.a() == 1);
        assertEquals(1, main.speedTestFragment.adapter.a());

        // a second run elsewhere, from the app chooser's "Test performance" (result 2): the last
        // results leave and the circles start again at the centre
        placeDevice(48.8566, 2.3522);
        fragment.addMoreButton.performClick();
        Intent toChooser = shadowOf(main).getNextStartedActivity();
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, toChooser).setup().get();
        chooser.testPerformanceButton.performClick();
        shadowOf(main).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float centre = fragment.getScreenWidth() / 2f;
        assertEquals(centre, fragment.pingCircle.getX() + fragment.pingCircle.getWidth() / 2f, 1f);
        assertEquals(centre, fragment.downloadCircle.getX() + fragment.downloadCircle.getWidth() / 2f, 1f);
        assertEquals(centre, fragment.uploadCircle.getX() + fragment.uploadCircle.getWidth() / 2f, 1f);
        finish(fragment, 2);
        assertEquals(48.8566, fragment.testResult.latitude, 1e-9);
        // the history and the results map follow: two rows, two markers, two places
        GoogleMap map = main.mapFragment.getMapController().googleMap;
        TextView places = main.mapFragment.requireView().findViewById(R.id.placesValue);
        HistoryFragmentTest.await(() -> main.speedTestFragment.adapter.a() == 2 && map.getMarkers().size() == 2
                && places.getText().toString().equals("2"));
        assertEquals(2, main.speedTestFragment.adapter.a());
        assertEquals(2, map.getMarkers().size());
        assertEquals("2", places.getText().toString());
    }

    @Test
    public void shareButtonSendsTheShownResultsCard() throws Exception {
        SpeedtestFragment fragment = open();
        SpeedTestResult shown = new SpeedTestResult();
        shown.name = "Home WiFi";
        shown.timeMillis = System.currentTimeMillis();
        shown.downloadSpeedTrimmed = 45300;
        shown.uploadSpeedTrimmed = 8000;
        shown.minMedianLatency = 35;
        fragment.testResult = shown;
        ComponentName sharer = new ComponentName("org.example.sharer", "org.example.sharer.Share");
        shadowOf(fragment.requireActivity().getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("image/*");
        shadowOf(fragment.requireActivity().getPackageManager()).addIntentFilterForActivity(sharer, filter);

        TestDetailsActivityTest.forgetFileProviderRoots();
        fragment.shareButton.performClick();
        HistoryFragmentTest.await(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(new File(fragment.requireContext().getCacheDir(), "SampleCo_SpeedTest.jpg").length() > 0);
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
