/*
 * Opens a new database instance per test and stores three results at times 1000, 2000 and 3000. It
 * checks the query methods against them: the after-time query, distinct location count, mobile
 * count and latest test. It also checks the updates to a row's performance JSON and name.
 */
package app.speedtest.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.result.SpeedTestResult;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** speed_test queries: strict time bound newest first, location cells, mobile count, stored ratings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestDaoTest {
    SpeedTestDao dao;

    @Before
    public void open() {
        // Clearing the singleton makes getInstance build a new database for each test.
        SpeedTestDatabase.instance = null;
        dao = SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).appChoiceDao();
    }

    long store(long time, double latitude, double longitude, int connectionType) {
        SpeedTestResult result = new SpeedTestResult();
        result.name = "t" + time;
        result.timeMillis = time;
        result.latitude = latitude;
        result.longitude = longitude;
        result.networkTypeInt = connectionType;
        // Returns the new row id, which the assertions compare with rowId on the read-back
        // results.
        return dao.insertAdapter.insertAndReturnId(result);
    }

    @Test
    public void queriesFollowTheirRules() {
        store(1000, 52.37, 4.89, 0);
        store(2000, 52.379, 4.899, 1);
        long last = store(3000, 48.85, 2.35, 0);

        // The bound is strict: the row at exactly 1000 is left out, leaving 2000 and 3000, newest
        // first.
        ArrayList after = dao.getTestsAfter(1000);
        assertEquals(2, after.size());
        assertEquals(last, ((SpeedTestResult) after.get(0)).rowId);
        // The first two points differ only from the third decimal on, yet count as one location;
        // the third row adds the second.
        assertEquals(2, dao.countDistinctLocations());
        // Connection type 0 is counted as mobile, which covers the first and third rows.
        assertEquals(2, dao.countMobileTests());
        assertEquals(last, dao.getLatestTest().rowId);

        // Updating the performance JSON leaves the name untouched, and a separate update then
        // renames the row.
        dao.updateTestPerformance(last, "{\"apps\":[]}");
        assertEquals("{\"apps\":[]}", dao.getTestById(last).performanceJson);
        assertEquals("t3000", dao.getTestById(last).name);
        dao.updateTestName(last, "Paris");
        assertEquals("Paris", dao.getTestById(last).name);
    }
}
