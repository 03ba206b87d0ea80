package servers.video;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the video tests' media servers, on 127.0.0.1: GET /media/clip.wav?seconds=N serves
 * a clip of N seconds (default 2) of silence as 16-bit mono PCM at 8 kHz in a WAV file (no Debian
 * package here makes a video clip, and Robolectric has no video decoder). Range requests
 * ("bytes=a-" or "bytes=a-b") get the part asked for. GET /missing answers 404. Host and port are
 * settings (system properties video.media.host, video.media.port; 0 picks a free port, which is
 * then written back into the property). bytesServed() counts what it sent.
 */
public final class MediaServer {
    public static final String HOST = "video.media.host";
    public static final String PORT = "video.media.port";

    private final AtomicLong served = new AtomicLong();
    private HttpServer http;

    public static String host() {
        return System.getProperty(HOST, "127.0.0.1");
    }

    /** The base url the tests and the start hand to the video config. */
    public static String baseUrl() {
        return "http://" + host() + ":" + System.getProperty(PORT, "0");
    }

    public MediaServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(host(), Integer.getInteger(PORT, 0)), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/media", this::media);
        http.start();
        System.setProperty(PORT, String.valueOf(http.getAddress().getPort()));
        return this;
    }

    public long bytesServed() {
        return served.get();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void media(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int seconds = 2;
        if (query != null && query.startsWith("seconds=")) seconds = Integer.parseInt(query.substring(8));
        byte[] clip = wav(seconds);
        int from = 0;
        int to = clip.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] parts = range.substring(6).split("-", -1);
            from = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) to = Math.min(to, Integer.parseInt(parts[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + clip.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            if ("GET".equals(exchange.getRequestMethod())) {
                out.write(clip, from, length);
                served.addAndGet(length);
            }
        } catch (IOException closedByClient) {
            // the player may close the connection before the end
        }
    }

    private static byte[] wav(int seconds) {
        int rate = 8000;
        int data = rate * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        return b.array();
    }
}
