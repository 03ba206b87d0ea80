/*
 * Writes two job results through the data source that goes via the SDK's content provider, then
 * reads them back by task name and as distinct task ids. It uploads the first row's data to a
 * local HTTPS server and checks that the body arrived unchanged. The default SSL socket factory is
 * swapped for the server's client factory during the upload and restored in finally, and both rows
 * are deleted at the end.
 */
package app.database.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import app.core.MenuCallback;
import app.db.rows.JobResultTableRow;
import app.network.HttpUploader;
import crash.CrashReporter;
import database.JobResultsTable;
import datasource.DataSource;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import locator.SdkHolder;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import servers.taskcore.UploadServer;
import transfer.CellTriggerType;

/** Job results stored and read back through the SDK's content provider, then submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentProviderDataSourceTest {

    /**
     * Column values for a job_results row; only task_id and data vary between calls.
     */
    private static ContentValues result(long taskId, String data) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("task_name", "daily");
        values.put("type", "THROUGHPUT_DOWNLOAD");
        values.put("time_in_millis", 1000L);
        values.put("data", data);
        return values;
    }

    @Test
    public void storedResultIsReadThroughTheProviderAndSubmitted() throws Exception {
        ServiceLocator locator = SdkHolder.getInstance();
        // The locator is attached to the application before the data source is created from it.
        locator.attach(RuntimeEnvironment.getApplication());
        // true: the data source that goes through the content provider.
        DataSource source = new MenuCallback(locator, true).createDataSource();
        assertTrue(source instanceof ContentProviderDataSource);
        JobResultsTable table = new JobResultsTable();
        // The table is emptied first so the counts below see only these two rows.
        source.deleteAll(table);
        source.insert(table, result(7L, "{\"speed\":1000}"));
        source.insert(table, result(7L, "{\"speed\":2000}"));

        List<?> rows = source.queryByColumns(table, Collections.singletonList("task_name"), Collections.singletonList("daily"));
        assertEquals(2, rows.size());
        // The first returned row is taken to be the 1000 one; the upload body check below relies
        // on that order.
        JobResultTableRow row = (JobResultTableRow) rows.get(0);
        // Two results of one task: its id once.
        assertEquals(Collections.singletonList(7L), source.queryTaskIds(table, Collections.emptyList(), Collections.emptyList()));

        UploadServer server = new UploadServer().start();
        // The current default is saved so that finally can put it back.
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        try {
            // The thread tagging hooks do nothing in this test.
            HttpUploader uploader = new HttpUploader(new traffic.DateTimeRepository() {
                @Override
                public void tagThread(Thread thread) {
                }

                @Override
                public void untagThread(Thread thread) {
                }
            }, new CrashReporter());
            List<Object> results = new ArrayList<>();
            // Collects what the uploader reports; the first item must be a CellTriggerType.
            uploader.setListener(results::add);
            uploader.upload(server.url(), row.getData().getBytes(StandardCharsets.UTF_8), new HashMap<>(), 0);
            assertTrue(results.get(0) instanceof CellTriggerType);
            assertEquals("{\"speed\":1000}", new String(server.uploads().get(0).body, StandardCharsets.UTF_8));
        } finally {
            // Restored even when an assertion fails, so later HTTPS connections use the saved
            // factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            server.stop();
        }
        // deleteByIds removes the uploaded row and deleteAll the other one: 1 + 1 = 2.
        assertEquals(2, source.deleteByIds(table, Collections.singletonList(row.getId())) + source.deleteAll(table));
    }
}
