/*
 * Exercises HttpDownloader against an in-process JDK HttpServer on a free loopback port. One
 * context records the X-Api-Key header and returns a fixed JSON body, the other answers 304 with
 * no body. The download helper wraps each call with a recording tag hook and a listener, and the
 * single test walks the three outcomes: the body with progress, NOT_MODIFIED, and CONNECTION_ERROR
 * for a port where nothing listens.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import transfer.CellTriggerType;
import transfer.DownloadListener;
import transfer.TaskType;

/** The SDK config fetched over HTTP from a local server, with the outcomes the code reports. */
public class HttpDownloaderTest {

    private HttpServer server;
    /**
     * Filled by the server's handler with each request's X-Api-Key value.
     */
    private final List<String> seenKeys = new ArrayList<>();
    private final byte[] config = "{\"content\":{\"config\":{}}}".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            seenKeys.add(exchange.getRequestHeaders().getFirst("X-Api-Key"));
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.createContext("/unchanged", exchange -> {
            // A length of -1 means no response body, as a 304 must have.
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static final class Recorder implements DownloadListener {
        final List<TaskType> results = new ArrayList<>();
        /**
         * Starts at -1 so a download that never reports progress is visible.
         */
        int lastProgress = -1;

        @Override
        public void onResult(TaskType result) {
            results.add(result);
        }

        @Override
        public void onProgress(int bytesRead) {
            lastProgress = bytesRead;
        }
    }

    private static Recorder download(String url) {
        List<String> tagged = new ArrayList<>();
        HttpDownloader downloader = new HttpDownloader(new traffic.DateTimeRepository() {
            @Override
            public void tagThread(Thread thread) {
                tagged.add("tag");
            }

            @Override
            public void untagThread(Thread thread) {
                tagged.add("untag");
            }
        });
        Recorder recorder = new Recorder();
        downloader.setListener(recorder);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Api-Key", "local-key");
        downloader.download(url, headers, 0);
        // The last hook call must be untagThread, so the thread ends untagged even after a failed
        // connection.
        assertEquals("untag", tagged.get(tagged.size() - 1));
        return recorder;
    }

    @Test
    public void readsTheBodyAndReportsNotModifiedAndConnectionErrors() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Recorder ok = download(base + "/config");
        assertEquals(1, ok.results.size());
        assertArrayEquals(config, ((CellTriggerType) ok.results.get(0)).getData());
        // Progress reports the total bytes read, here the whole body length.
        assertEquals(config.length, ok.lastProgress);
        assertEquals("local-key", seenKeys.get(0));

        assertSame(TaskType.NOT_MODIFIED.INSTANCE, download(base + "/unchanged").results.get(0));

        int closedPort;
        // Binding and then closing a socket on port 0 leaves a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = download("http://127.0.0.1:" + closedPort + "/config");
        assertEquals(1, refused.results.size());
        // An identity check, since CONNECTION_ERROR is used through its single INSTANCE.
        assertTrue(refused.results.get(0) == TaskType.CONNECTION_ERROR.INSTANCE);
    }
}
