/*
 * Runs the SDK's HTTP download and upload code against the local ConfigServer and UploadServer.
 * The first test fetches the config, repeats the request with the server's ETag to get a
 * not-modified answer, then parses the download server list from the fetched JSON with
 * ConfigJsonMapper, including a copy with one malformed entry. The second test stores a job result
 * row in SQLite, reads it back, and uploads its data to the HTTPS endpoint the shipped config
 * names, installing the server's socket factory as the JVM default for the duration and restoring
 * the earlier one afterwards.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import app.netconfig.TestServer;
import crash.CrashReporter;
import database.JobResultsTable;
import database.SdkDatabaseHelper;
import app.database.sqlite.SqliteTableDao;
import app.db.rows.JobResultTableRow;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import network.config.ConfigJsonMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import servers.taskcore.ConfigServer;
import servers.taskcore.UploadServer;
import transfer.CellTriggerType;
import transfer.DownloadListener;
import transfer.TaskType;
import upload.UploadListener;

/** The SDK config and the job results against the local config and upload servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigAndUploadServersTest {

    /**
     * Thread tag hooks that do nothing, shared by both tests since neither checks tagging.
     */
    private static final traffic.DateTimeRepository NO_TAGS = new traffic.DateTimeRepository() {
        @Override
        public void tagThread(Thread thread) {
        }

        @Override
        public void untagThread(Thread thread) {
        }
    };

    @Test
    public void configFromTheLocalServerNamesTheLocalServers() throws Exception {
        ConfigServer server = new ConfigServer().start();
        try {
            HttpDownloader downloader = new HttpDownloader(NO_TAGS);
            List<Object> results = new ArrayList<>();
            downloader.setListener(new DownloadListener() {
                @Override
                public void onResult(TaskType result) {
                    results.add(result);
                }

                @Override
                public void onProgress(int bytesRead) {
                }
            });
            // The result arrives through the listener before download returns, so it can be read
            // on the next line.
            downloader.download(server.url(), new HashMap<>(), 0);
            // A successful download arrives as a CellTriggerType carrying the body bytes.
            byte[] body = ((CellTriggerType) results.get(0)).getData();
            // The same config again: the server answers 304 and the downloader reports NOT_MODIFIED.
            HashMap<String, String> conditional = new HashMap<>();
            // Sending the server's ETag in If-None-Match makes the second request conditional on
            // the resource having changed.
            conditional.put("If-None-Match", server.etag());
            downloader.download(server.url(), conditional, 0);
            assertEquals(TaskType.NOT_MODIFIED.INSTANCE, results.get(1));
            JSONObject config = new JSONObject(new String(body, StandardCharsets.UTF_8))
                    .getJSONObject("content").getJSONObject("config");

            ConfigJsonMapper servers = new ConfigJsonMapper(new CrashReporter(), 9);
            List<Object> download = servers.parseList(config.getJSONArray("download_servers"));
            // The config points download servers at plain HTTP on loopback and the upload URL at
            // HTTPS on loopback.
            assertTrue(((TestServer) download.get(0)).getEndpoint().startsWith("http://127.0.0.1:"));
            assertTrue(config.getString("upload_url").startsWith("https://127.0.0.1:"));

            // A malformed server entry empties the list rather than keeping half of it.
            JSONArray broken = new JSONArray(config.getJSONArray("download_servers").toString()).put(new JSONObject());
            assertTrue(servers.parseList(broken).isEmpty());
            // Two requests, the full fetch and the conditional one; parsing never contacts the
            // server.
            assertEquals(2, server.requests());
        } finally {
            server.stop();
        }
    }

    @Test
    public void storedResultsAreSubmittedToTheUploadEndpoint() throws Exception {
        JobResultsTable table = new JobResultsTable();
        SqliteTableDao dao = new SqliteTableDao(
                new SdkDatabaseHelper(RuntimeEnvironment.getApplication(), Collections.singletonList(table)));
        ContentValues values = new ContentValues();
        values.put("task_id", 7L);
        values.put("task_name", "daily");
        values.put("type", "THROUGHPUT_DOWNLOAD");
        values.put("time_in_millis", 1000L);
        // The data column holds the JSON body that is later uploaded byte for byte.
        values.put("data", "{\"speed\":1000}");
        dao.insert(table, values);
        // Reading the row back by task_name yields the typed row whose data is sent.
        JobResultTableRow row = (JobResultTableRow) dao.queryByColumns(table,
                Collections.singletonList("task_name"), Collections.singletonList("daily")).get(0);

        UploadServer server = new UploadServer().start();
        // The shipped config names the upload endpoint that is running.
        String uploadUrl = new JSONObject(ConfigServer.config()).getJSONObject("content")
                .getJSONObject("config").getString("upload_url");
        // The config and the running upload server must agree on the URL before anything is
        // uploaded to it.
        assertEquals(server.url(), uploadUrl);
        // The default factory is JVM-wide, so the earlier one is saved and put back in finally;
        // otherwise later HTTPS connections in the same JVM would keep using this server's
        // factory.
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        try {
            HttpUploader uploader = new HttpUploader(NO_TAGS, new CrashReporter());
            List<Object> results = new ArrayList<>();
            uploader.setListener(new UploadListener() {
                @Override
                public void onResult(TaskType result) {
                    results.add(result);
                }
            });
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            uploader.upload(uploadUrl, row.getData().getBytes(StandardCharsets.UTF_8), headers, 0);

            // A successful upload is reported as a CellTriggerType, the same type a successful
            // download gives.
            assertTrue(results.get(0) instanceof CellTriggerType);
            assertEquals(1, server.uploads().size());
            // The server received exactly the stored bytes, once.
            assertEquals("{\"speed\":1000}", new String(server.uploads().get(0).body, StandardCharsets.UTF_8));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            server.stop();
        }
    }
}
