package servers.framework;

import servers.taskcore.UploadServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the framework SDK's own servers, on 127.0.0.1:
 * - registration (/register) and deployment-key check (/deployment): always 403 Forbidden. The key
 *   check is a licence check; this server never grants a key.
 * - configuration (DSC, /dsc/, on its own socket, since the JDK's HTTP server changes the case of
 *   header names and the client reads "uTimeSecondsSalt" as written): the file the project ships
 *   (dsc.json), with the expiry header uTimeSecondsSalt (epoch seconds in Y64, an hour ahead) and
 *   Date, as the protocol asks, and no Signature: a DSC is signed with the licensor's key, which this
 *   server does not have, so the SDK refuses it.
 * - export (/export), error log (/log) and upload (/upload): keep every POST body and answer 200.
 * Settings: raltatia.framework.server.port (default 0: any free port); start() points the SDK's
 * URL settings (system properties raltatia.framework.registrationUrl, deploymentCheckUrl, dscUrl,
 * exportUrl, loggingUrl, uploadUrl) at it.
 */
public final class FrameworkServer {
    private final HttpServer server;
    private final ServerSocket dscSocket;
    private final AtomicInteger registrations = new AtomicInteger();
    private final AtomicInteger keyChecks = new AtomicInteger();
    private final AtomicInteger dscRequests = new AtomicInteger();
    private final List<UploadServer.Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    public FrameworkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("raltatia.framework.server.port", 0)), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/register", exchange -> refuse(exchange, registrations));
        server.createContext("/deployment", exchange -> refuse(exchange, keyChecks));
        for (String path : new String[] {"/export", "/log", "/upload"}) {
            server.createContext(path, this::store);
        }
        dscSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    public FrameworkServer start() {
        server.start();
        Thread dsc = new Thread(this::serveDsc, "dsc-server");
        dsc.setDaemon(true);
        dsc.start();
        String base = baseUrl();
        System.setProperty("raltatia.framework.registrationUrl", base + "/register");
        System.setProperty("raltatia.framework.deploymentCheckUrl", base + "/deployment");
        System.setProperty("raltatia.framework.dscUrl", "http://127.0.0.1:" + dscSocket.getLocalPort() + "/dsc/");
        System.setProperty("raltatia.framework.exportUrl", base + "/export");
        System.setProperty("raltatia.framework.loggingUrl", base + "/log");
        System.setProperty("raltatia.framework.uploadUrl", base + "/upload");
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            dscSocket.close();
        } catch (IOException ignored) {
        }
        for (String name : new String[] {"registrationUrl", "deploymentCheckUrl", "dscUrl", "exportUrl", "loggingUrl", "uploadUrl"}) {
            System.clearProperty("raltatia.framework." + name);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int registrations() { return registrations.get(); }

    public int keyChecks() { return keyChecks.get(); }

    public int dscRequests() { return dscRequests.get(); }

    public List<UploadServer.Upload> uploads() { return new ArrayList<>(uploads); }

    private static void refuse(HttpExchange exchange, AtomicInteger counter) throws IOException {
        counter.incrementAndGet();
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(403, -1);
        exchange.close();
    }

    private void serveDsc() {
        while (!dscSocket.isClosed()) {
            try (Socket socket = dscSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // the request line and headers; a GET has no body
                }
                dscRequests.incrementAndGet();
                String file = System.getProperty("raltatia.framework.dscFile", "stubs/servers/framework/dsc.json");
                byte[] body = Files.readAllBytes(Paths.get(file));
                String expiry = String.valueOf(System.currentTimeMillis() / 1000L + 3600);
                String y64 = Base64.getEncoder().encodeToString(expiry.getBytes(StandardCharsets.UTF_8))
                        .replace('+', '.').replace('/', '_').replace('=', '-');
                String head = "HTTP/1.1 200 OK\r\n"
                        + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                        + "uTimeSecondsSalt: " + y64 + "\r\n"
                        + "Content-Type: application/json\r\n"
                        + "Content-Length: " + body.length + "\r\n"
                        + "Connection: close\r\n\r\n";
                OutputStream out = socket.getOutputStream();
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or the client went away
            }
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        if (status == 200) {
            uploads.add(new UploadServer.Upload(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Content-Type"), body));
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
