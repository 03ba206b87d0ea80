/*
 * Stores two app choices, loads the performance config through PerformanceConfigLoader and picks
 * out the Video entry with its stored position. It then inserts a fast result and a slow result
 * and rates the Video requirements against each. The database singleton is shared, so it is closed
 * and cleared after the test to give the next test a new one.
 */
package app.speedtest.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.result.AppChoice;
import app.result.AppChoiceLoader;
import app.result.SpeedTestResult;
import dao.AppChoiceDao;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app rows' ratings for a stored result, from R.raw.app_performance_config and the app_choice table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRatingsTest {

    @After
    public void closeDatabase() {
        SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
    }

    /**
     * Inserts a result with the given latency and trimmed speeds, then reads it back as the latest
     * test, so the returned object is what the database holds.
     */
    private static SpeedTestResult store(SpeedTestDatabase db, long latency, long download, long upload) {
        SpeedTestResult result = new SpeedTestResult();
        result.name = "wifi";
        result.timeMillis = System.currentTimeMillis();
        result.minMedianLatency = latency;
        result.downloadSpeedTrimmed = download;
        result.uploadSpeedTrimmed = upload;
        db.appChoiceDao().insertAdapter.insert(result);
        return db.appChoiceDao().getLatestTest();
    }

    @Test
    public void storedResultRatesEachChosenApp() {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestDatabase db = SpeedTestDatabase.getInstance(app);
        AppChoiceDao choices = db.speedTestDao();
        // These rows name the apps the loader pairs with config entries; their positions 0 and 1
        // reappear as selectedPosition.
        choices.insertAdapter.insert(new AppChoice("Video", 0));
        choices.insertAdapter.insert(new AppChoice("Calls", 1));

        PerformanceConfigLoader loader = new PerformanceConfigLoader(app);
        loader.ensureLoaded();
        // Of the three app entries read from the config, two are valid, matching the two stored
        // choices.
        assertEquals(3, loader.results.size());
        assertEquals(2, loader.validResults.size());
        AppPerformance video = null;
        for (Object item : loader.validResults) {
            AppChoiceLoader choice = (AppChoiceLoader) item;
            if (choice.database.name.equals("Video")) {
                video = choice.database;
                assertEquals(0, choice.selectedPosition);
            }
        }

        // 20 ms, 40000 and 10000 kbit/s clear every Video AWESOME bound.
        SpeedTestResult fast = store(db, 20, 40000, 10000);
        assertEquals(PerformanceRating.AWESOME, AppPerformance.evaluate(video.requirements, fast));
        SpeedTestResult slow = store(db, 150, 4000, 1000);
        assertEquals(slow.downloadSpeedTrimmed, 4000);
        // 150 ms and 4000 kbit/s down each rate OK for Video, as in the rating test on the same
        // config, so the result is OK.
        assertEquals(PerformanceRating.OK, AppPerformance.evaluate(video.requirements, slow));
        // A worse rating has a larger value, so the slow result's value exceeds the fast one's.
        assertTrue(AppPerformance.evaluate(video.requirements, slow).getValue()
                > AppPerformance.evaluate(video.requirements, fast).getValue());
    }
}
