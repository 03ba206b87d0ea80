package servers.measure;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-ins for the speed-test servers the task SDK measures against, on 127.0.0.1:
 * download (GET /download?bytes=N sends N bytes), upload (POST /upload counts the bytes it
 * receives and answers with the count), latency (HEAD or GET /latency answers at once), GET /ip
 * (answers with the caller's address as the server sees it) and a UDP echo (every datagram goes
 * back to its sender). Host and ports are settings (system properties
 * measure.server.host, measure.http.port, measure.udp.port; 0 picks a free port, which is then
 * written back into the property so the code reads the bound one). A rate in bytes per second
 * (measure.server.rate, 0 = unlimited) slows the download and upload down.
 */
public final class MeasureServers {
    public static final String HOST = "measure.server.host";
    public static final String HTTP_PORT = "measure.http.port";
    public static final String UDP_PORT = "measure.udp.port";
    public static final String RATE = "measure.server.rate";

    private final long bytesPerSecond;
    private HttpServer http;
    private DatagramSocket udp;
    private Thread udpThread;

    public MeasureServers() {
        this(Long.getLong(RATE, 0L));
    }

    public MeasureServers(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    public static String host() {
        return System.getProperty(HOST, "127.0.0.1");
    }

    /** Starts the HTTP servers on measure.http.port, then the UDP echo on measure.udp.port. */
    public MeasureServers start() throws IOException {
        startHttp();
        startUdp();
        return this;
    }

    public MeasureServers startHttp() throws IOException {
        http = HttpServer.create(new InetSocketAddress(host(), Integer.getInteger(HTTP_PORT, 0)), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/download", this::download);
        http.createContext("/upload", this::upload);
        http.createContext("/latency", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.createContext("/ip", exchange -> {
            byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        System.setProperty(HTTP_PORT, String.valueOf(http.getAddress().getPort()));
        return this;
    }

    public MeasureServers startUdp() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress(host(), Integer.getInteger(UDP_PORT, 0)));
        System.setProperty(UDP_PORT, String.valueOf(udp.getLocalPort()));
        udpThread = new Thread(() -> {
            byte[] buffer = new byte[65535];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udp.receive(packet);
                    udp.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                } catch (SocketException e) {
                    return;
                } catch (IOException e) {
                    // the next datagram is served
                }
            }
        }, "udp-echo");
        udpThread.setDaemon(true);
        udpThread.start();
        return this;
    }

    /** The base URL of the HTTP servers, e.g. http://127.0.0.1:41234 */
    public String baseUrl() {
        return "http://" + host() + ":" + http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (udp != null) udp.close();
    }

    private void download(HttpExchange exchange) throws IOException {
        long bytes = queryLong(exchange.getRequestURI(), "bytes", 100L * 1024 * 1024);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, bytes);
            byte[] chunk = new byte[8192];
            long start = System.nanoTime();
            long sent = 0;
            try (OutputStream out = exchange.getResponseBody()) {
                while (sent < bytes) {
                    int n = (int) Math.min(chunk.length, bytes - sent);
                    out.write(chunk, 0, n);
                    sent += n;
                    pace(start, sent);
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        long received = 0;
        long start = System.nanoTime();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                received += n;
                pace(start, received);
            }
            byte[] body = String.valueOf(received).getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            exchange.close();
        }
    }

    /** Sleeps until the bytes so far fit the rate, so a slower server gives a lower throughput. */
    private void pace(long startNanos, long bytesSoFar) {
        if (bytesPerSecond <= 0) return;
        long dueNanos = bytesSoFar * 1_000_000_000L / bytesPerSecond;
        long waitMillis = (dueNanos - (System.nanoTime() - startNanos)) / 1_000_000L;
        if (waitMillis > 0) {
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static long queryLong(URI uri, String name, long fallback) {
        String query = uri.getRawQuery();
        if (query == null) return fallback;
        for (String part : query.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                try {
                    return Long.parseLong(kv[1]);
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    /** Runs the servers until the process ends (for ./run): java servers.measure.MeasureServers */
    public static void main(String[] args) throws Exception {
        MeasureServers servers = new MeasureServers().start();
        System.out.println("measure servers: " + servers.baseUrl() + " udp " + servers.udpPort());
        Thread.currentThread().join();
    }

    static InetAddress address() throws IOException {
        return InetAddress.getByName(host());
    }
}
