/*
 * Puts a SpeedTestResult into SpeedTestDatabase through its DAO, opens TestDetailsActivity on the
 * returned row id, and drives the menu with RoboMenuItem. The tests check the shown fields, a
 * rename that reaches the database, and a share that writes a JPEG to the cache directory and
 * launches a chooser holding a content URI. Database writes and the share finish later, so await
 * polls while idling the main looper. SpeedTestDatabase.instance is reset and the FileProvider
 * cache is cleared first, so nothing from an earlier test's data directory is reused.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;

import app.result.SpeedTestResult;
import app.speedtest.database.SpeedTestDao;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** The details screen shows a stored test, renames it and shares its card. */
@RunWith(RobolectricTestRunner.class)
public class TestDetailsActivityTest {

    /**
     * Polls for at most 10 s, idling the main looper and sleeping 10 ms between checks. A timeout
     * returns quietly, so callers assert the condition again afterwards to make it fail.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so it fails the test rather than ending the
                // wait early.
                throw new RuntimeException(e);
            }
        }
    }

    /** FileProvider keeps the roots it read in a static cache, while each test has its own data dir. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field, so it is reached by reflection, and cleared so
        // FileProvider builds its roots again from this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void showsRenamesAndShares() throws Exception {
        // Clearing the singleton makes getInstance open a new database on this test's application.
        SpeedTestDatabase.instance = null;
        SpeedTestDao dao = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao();
        SpeedTestResult stored = new SpeedTestResult();
        stored.name = "Home WiFi";
        // 5 * 60 * 1000 = 300,000 ms, so the stored test is five minutes old.
        stored.timeMillis = System.currentTimeMillis() - 5 * 60 * 1000;
        stored.latitude = 52.37;
        stored.longitude = 4.89;
        stored.downloadSpeedTrimmed = 45300;
        stored.uploadSpeedTrimmed = 8000;
        stored.minMedianLatency = 35;
        stored.downloadSize = 2500000;
        stored.uploadSize = 750000;
        stored.publicIp = "203.0.113.7";
        stored.internalIp = "192.168.1.20";
        // The generated row id is what the activity receives as SPEEDTEST_ID.
        long id = dao.insertAdapter.insertAndReturnId(stored);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDetailsActivity.class).putExtra("SPEEDTEST_ID", id);
        ActivityController<TestDetailsActivity> controller = Robolectric.buildActivity(TestDetailsActivity.class, intent).setup();
        TestDetailsActivity activity = controller.get();

        assertEquals("Home WiFi", activity.nameText.getText().toString());
        // 2,500,000 bytes is expected as 2.50 MB; the expected text is built with String.format in
        // the default locale so the decimal separator matches.
        assertEquals(String.format("%.02f %s", 2.5f, "MB"), activity.downloadDataText.getText().toString());
        assertEquals("52.37", activity.latitudeText.getText().toString());
        assertEquals("203.0.113.7", activity.externalIpText.getText().toString());
        assertEquals("192.168.1.20", activity.internalIpText.getText().toString());
        // Latitude and longitude are set, and the map container is expected to be visible.
        assertEquals(View.VISIBLE, activity.mapContainer.getVisibility());
        // no stored ratings: they are made from the config, stored, and one row shown per app
        String json = dao.getTestById(id).performanceJson;
        // The ratings the activity generated are written to performanceJson, and that write must
        // leave the stored name as it was.
        assertTrue(json != null && json.contains("\"apps\""));
        assertEquals("Home WiFi", dao.getTestById(id).name);
        LinearLayout appRows = activity.findViewById(R.id.layoutAppRow);
        assertTrue(appRows.getChildCount() > 0);

        // rename through the menu: edit, type, commit
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_test_name));
        // The first edit selection switches to edit mode; selecting the same item again commits
        // the typed name.
        assertEquals(View.VISIBLE, activity.nameEdit.getVisibility());
        activity.nameEdit.setText("Office");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_test_name));
        assertEquals("Office", activity.nameText.getText().toString());
        // The label changes at once, but the row is written later, so the database is polled.
        await(() -> "Office".equals(dao.getTestById(id).name));
        assertEquals("Office", dao.getTestById(id).name);

        // share: the card is drawn to the cache JPEG and offered through the chooser
        ComponentName sharer = new ComponentName("org.example.sharer", "org.example.sharer.Share");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            // addDataType throws a checked exception on a bad MIME type, turned into an
            // AssertionError to fail the test.
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packageManager.addIntentFilterForActivity(sharer, filter);
        File image = new File(activity.getCacheDir(), "SampleCo_SpeedTest.jpg");
        // Cleared right before sharing, because the share builds its content URI through
        // FileProvider.
        forgetFileProviderRoots();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_test_result));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns the chooser.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The card is written to the cache file before the chooser starts, so a non-empty file is
        // expected once the chooser appears.
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI authority is the app's package name.
        assertEquals("meteor.test.and.grade.internet.connection.speed", uri.getAuthority());

        // the up arrow goes back as the back key does: the rename is reported with result code 1
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which reaches the navigation arrow
        // without a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // Result code 1 is expected because the name was changed earlier in this test.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTestWithoutNameCanBeRenamed() {
        // A new database, so the unnamed row below is the only one.
        SpeedTestDatabase.instance = null;
        SpeedTestDao dao = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao();
        SpeedTestResult stored = new SpeedTestResult();
        // An empty name is what makes leaving edit mode refuse to go on.
        stored.name = "";
        stored.timeMillis = System.currentTimeMillis();
        long id = dao.insertAdapter.insertAndReturnId(stored);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestDetailsActivity.class).putExtra("SPEEDTEST_ID", id);
        TestDetailsActivity activity = Robolectric.buildActivity(TestDetailsActivity.class, intent).setup().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_test_name));
        assertEquals(View.VISIBLE, activity.nameEdit.getVisibility());
        // leaving edit mode asks for a name while there is none
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_test_name));
        // Committing with an empty name keeps the editor open.
        assertEquals(View.VISIBLE, activity.nameEdit.getVisibility());
        activity.nameEdit.setText("Cafe");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_test_name));
        // The write is asynchronous, as in the first test.
        await(() -> "Cafe".equals(dao.getTestById(id).name));
        assertEquals("Cafe", dao.getTestById(id).name);
    }
}
