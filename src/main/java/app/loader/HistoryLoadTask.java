/*
 * Runs the history query off the main thread and fills the history fragment's list on the main
 * thread. doInBackground turns the slider index into a start time and asks the database for the
 * tests after it. onPostExecute rebuilds the adapter's presenters and switches between the list
 * and the empty view.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import app.analytics.AppUtils;
import app.result.ResultPresenter;
import app.result.SpeedTestResult;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import speedtest.ui.HistoryFragment;

/**
 * Loads the stored tests of the range chosen on the history slider (0 day, 1 week, 2 month,
 * 3 year, 4 all), newest first, into the history list.
 */
public final class HistoryLoadTask extends AsyncTask<Integer, Void, ArrayList<SpeedTestResult>> {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Look-back lengths for slider indexes 0 to 3; a month counts as 30 days and a year as 365.
     */
    private static final long[] RANGES = {DAY, 7 * DAY, 30 * DAY, 365 * DAY};

    public final HistoryFragment fragment;
    private final Context context;

    public HistoryLoadTask(HistoryFragment fragment) {
        this.fragment = fragment;
        // Only the application context is kept for the background query, not the fragment's
        // activity.
        this.context = fragment.requireContext().getApplicationContext();
    }

    @Override
    protected ArrayList<SpeedTestResult> doInBackground(Integer... range) {
        int index = range[0];
        // Index 4 or above is past RANGES and means all tests, so the start time is 0; index 1
        // gives now minus 604800000 ms.
        long since = index < RANGES.length ? System.currentTimeMillis() - RANGES[index] : 0L;
        return SpeedTestDatabase.getInstance(context).appChoiceDao().getTestsAfter(since);
    }

    @Override
    protected void onPostExecute(ArrayList<SpeedTestResult> results) {
        // The task can outlive the screen, so results are discarded if the fragment is no longer
        // active or its adapter is not set yet.
        if (!AppUtils.isFragmentActive(fragment) || fragment.adapter == null) {
            return;
        }
        // Presenters are made here, on the main thread, since each one owns a Handler.
        ArrayList<ResultPresenter> items = fragment.adapter.items;
        items.clear();
        for (SpeedTestResult result : results) {
            items.add(new ResultPresenter(result, true));
        }
        fragment.adapter.notifyDataSetChanged();
        // An empty result shows the no-results view and hides both the list and its header;
        // otherwise the reverse.
        boolean empty = items.isEmpty();
        fragment.noResultsView.setVisibility(empty ? View.VISIBLE : View.GONE);
        fragment.historyList.setVisibility(empty ? View.GONE : View.VISIBLE);
        fragment.listHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
