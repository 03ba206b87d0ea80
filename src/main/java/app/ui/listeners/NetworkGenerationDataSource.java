/*
 * Renames a stored speed test on an AsyncTask background thread. The DAO is called with the
 * result's row id and the new name.
 */
package app.ui.listeners;

import android.os.AsyncTask;

import app.result.SpeedTestResult;
import app.speedtest.database.SpeedTestDao;

/**
 * Writes a renamed test to the database, off the main thread.
 */
public final class NetworkGenerationDataSource extends AsyncTask<Void, Void, Void> {
    public final SpeedTestDao dao;
    public final SpeedTestResult result;
    public final String newName;

    public NetworkGenerationDataSource(SpeedTestDao dao, SpeedTestResult result, String newName) {
        this.dao = dao;
        this.result = result;
        this.newName = newName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Only the database row changes; the in-memory result keeps its old name. A rowId with no
        // row updates nothing.
        dao.updateTestName(result.rowId, newName);
        return null;
    }
}
