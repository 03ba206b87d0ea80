package servers.taskcore;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the task SDK's config server: answers every GET with the config file the project
 * ships (sdk-config.json), in which ${name:default} is replaced by the system property of that
 * name, so the file names the local servers wherever they listen. The file's hash is its ETag; a
 * request carrying it in If-None-Match is answered 304 Not Modified.
 * Settings: raltatia.taskcore.config.host (default 127.0.0.1), raltatia.taskcore.config.port
 * (default 0: any free port, written back once bound), raltatia.taskcore.config.file (default stubs/servers/taskcore/sdk-config.json).
 */
public final class ConfigServer {
    private static final Pattern SETTING = Pattern.compile("\\$\\{([^:}]+):([^}]*)\\}");

    private final HttpServer server;
    private volatile int requests;

    public ConfigServer() throws IOException {
        String host = System.getProperty("raltatia.taskcore.config.host", "127.0.0.1");
        int port = Integer.getInteger("raltatia.taskcore.config.port", 0);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] body = config().getBytes(StandardCharsets.UTF_8);
            String etag = etag(body);
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }

    /** The shipped file with its settings filled in. */
    public static String config() throws IOException {
        String file = System.getProperty("raltatia.taskcore.config.file", "stubs/servers/taskcore/sdk-config.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        Matcher m = SETTING.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(2))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The ETag the server sends with the config as it reads now. */
    public String etag() throws IOException {
        return etag(config().getBytes(StandardCharsets.UTF_8));
    }

    private static String etag(byte[] body) {
        return "\"" + hash(body) + "\"";
    }

    private static String hash(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public ConfigServer start() {
        server.start();
        // A free port (0) is written back, so the config and the code read the bound one.
        System.setProperty("raltatia.taskcore.config.port", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/config";
    }

    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
