package m8;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.result.AppChoiceLoader;
import app.result.SpeedTestResult;
import app.speedtest.apps.PerformanceConfigLoader;
import app.speedtest.apps.PerformanceRating;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import org.koin.java.KoinJavaComponent;
import speedtest.ui.SpeedtestFragment;

/**
 * Loads what the speed-test screen's results need off the main thread: the performance rater, the
 * chosen apps in their slot order (with the add-apps row while slots are free) and the latest
 * stored result.
 */
public final class HistoryLoadTask extends AsyncTask<Void, Void, List<Object>> {
    public final SpeedtestFragment fragment;
    private PerformanceConfigLoader loader;
    private SpeedTestResult latest;

    public HistoryLoadTask(SpeedtestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final List<Object> doInBackground(Void... voids) {
        loader = (PerformanceConfigLoader) KoinJavaComponent.get(PerformanceConfigLoader.class);
        loader.getResults();
        List<Object> items = new ArrayList<>();
        for (AppChoiceLoader choice : (List<AppChoiceLoader>) loader.validResults) {
            items.add(choice.database);
        }
        if (items.size() < 6) {
            items.add(new Object());
        }
        latest = SpeedTestDatabase.getInstance(Application.instance.getApplicationContext()).appChoiceDao().getLatestTest();
        return items;
    }

    @Override
    protected final void onPostExecute(List<Object> items) {
        fragment.setPerformanceRater(loader.performanceRequirements);
        // the rings' max, as on the details screen: the AWESOME speed in Mbps
        fragment.setDownloadDelay((int) (loader.performanceRequirements.getRequirement(PerformanceRating.AWESOME).minDownload / 1000f));
        fragment.setUploadDelay((int) (loader.performanceRequirements.getRequirement(PerformanceRating.AWESOME).minUpload / 1000f));
        fragment.resultsAdapter.items = items;
        fragment.resultsAdapter.latestTest = latest;
        fragment.resultsAdapter.notifyDataSetChanged();
    }
}
