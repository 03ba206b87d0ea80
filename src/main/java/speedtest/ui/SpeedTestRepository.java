/*
 * Wraps the speed-test DAO for the results map: it returns the tests after a given time and picks
 * the best and the worst by download speed in memory.
 */
package speedtest.ui;

import java.util.List;

import app.result.SpeedTestResult;
import app.speedtest.database.SpeedTestDao;

/** The stored speed tests as the results map reads them. */
public final class SpeedTestRepository {
    public final SpeedTestDao dao;

    public SpeedTestRepository(SpeedTestDao dao) {
        this.dao = dao;
    }

    public List<SpeedTestResult> getResultsFromTime(long fromMillis) {
        return (List<SpeedTestResult>) dao.getTestsAfter(fromMillis);
    }

    /** The test with the fastest download; null when none is stored. */
    public SpeedTestResult getBestResult() {
        SpeedTestResult best = null;
        // Time 0 reads every stored test, so each pick loads the full list on every call.
        for (SpeedTestResult result : getResultsFromTime(0L)) {
            // The strict comparison keeps the first of equal speeds in list order; an empty list
            // leaves the pick null.
            if (best == null || result.downloadSpeedTrimmed > best.downloadSpeedTrimmed) {
                best = result;
            }
        }
        return best;
    }

    /** The test with the slowest download; null when none is stored. */
    public SpeedTestResult getWorstResult() {
        SpeedTestResult worst = null;
        for (SpeedTestResult result : getResultsFromTime(0L)) {
            if (worst == null || result.downloadSpeedTrimmed < worst.downloadSpeedTrimmed) {
                worst = result;
            }
        }
        return worst;
    }
}
