/*
 * Reads the apps array from the bundled config JSON before each test. It builds
 * PerformanceRequirements either from one app's requirements array or from a list of several apps'
 * requirements. One test rates single download and latency values against the Video thresholds.
 * The other merges all apps and checks that each level takes the strictest bound of any app, while
 * a one-app list keeps that app's own bound.
 */
package app.speedtest.apps;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import meteor.test.and.grade.internet.connection.speed.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** App rating rules against the shipped R.raw.app_performance_config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerformanceRequirementsTest {
    private JSONArray apps;

    @Before
    public void load() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.app_performance_config);
        // The \A delimiter makes Scanner return the whole stream as one token, so the file is
        // parsed as a single JSON object.
        apps = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("apps");
    }

    private PerformanceRequirements app(int i) throws Exception {
        // Index i follows the order of the apps array in the config file.
        return new PerformanceRequirements(apps.getJSONObject(i).getJSONArray("requirements"));
    }

    @Test
    public void ratesOneAppFromItsRequirements() throws Exception {
        PerformanceRequirements video = app(1); // Video: AWESOME 25000, VERY_GOOD 10000, OK 3000 kbit/s
        assertEquals(PerformanceRating.AWESOME, video.rate(30000, MetricType.DOWNLOAD));
        assertEquals(PerformanceRating.VERY_GOOD, video.rate(12000, MetricType.DOWNLOAD));
        assertEquals(PerformanceRating.OK, video.rate(4000, MetricType.DOWNLOAD));
        assertEquals(PerformanceRating.POOR, video.rate(2000, MetricType.DOWNLOAD));
        // Lower latency is better: 35 ms rates AWESOME and 150 ms OK.
        assertEquals(PerformanceRating.AWESOME, video.rate(35, MetricType.LATENCY));
        assertEquals(PerformanceRating.OK, video.rate(150, MetricType.LATENCY));
        // Zero latency rates POOR, not AWESOME, even though it is below every bound.
        assertEquals(PerformanceRating.POOR, video.rate(0, MetricType.LATENCY));
    }

    @Test
    public void mergeKeepsTheStrictestOfAllApps() throws Exception {
        // Raw list of PerformanceRequirements, one per app, handed to the merging constructor.
        ArrayList all = new ArrayList();
        for (int i = 0; i < apps.length(); i++) {
            all.add(app(i));
        }
        PerformanceRequirements merged = new PerformanceRequirements(all);
        // The merged AWESOME level holds the highest download and upload minima and the lowest
        // latency maximum across all apps.
        PerformanceRequirement awesome = merged.getRequirement(PerformanceRating.AWESOME);
        assertEquals(PerformanceRating.AWESOME, awesome.rating);
        assertEquals(25000, awesome.minDownload);
        assertEquals(3000, awesome.minUpload);
        assertEquals(30, awesome.maxLatency);
        // the first app keeps its download threshold in the merge (it once became 0)
        ArrayList firstOnly = new ArrayList();
        firstOnly.add(app(0));
        // Merging a one-app list must keep that app's AWESOME download of 10000 and not reset it.
        assertEquals(10000, new PerformanceRequirements(firstOnly).getRequirement(PerformanceRating.AWESOME).minDownload);
        // a slow result rates lower than a fast one
        assertEquals(PerformanceRating.AWESOME, merged.rate(26000, MetricType.DOWNLOAD));
        assertEquals(PerformanceRating.VERY_GOOD, merged.rate(11000, MetricType.DOWNLOAD));
    }
}
