package servers.maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the coverage-map server (the code names tiles-prod.example), on 127.0.0.1:
 * GET /networks answers the operator list ({"content":{"networks":[...]}}) read from a JSON file
 * (setting maps.server.operators, default stubs/servers/maps/operators.json); GET /tiles draws a
 * 256 px PNG for the request's zoom, x, y, operator (netwkID) and network types (netwkType[]):
 * cells of made-up signal strength coloured by the best network type asked for, so every tile
 * differs. The app finds it through the setting meteor.coverage.url.
 */
public final class CoverageServer {
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private CoverageServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static CoverageServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CoverageServer coverage = new CoverageServer(http);
        http.createContext("/networks", coverage::networks);
        http.createContext("/tiles", coverage::tile);
        http.start();
        return coverage;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's setting meteor.coverage.url takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Every request's path and query, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void networks(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] body = Files.readAllBytes(Paths.get(System.getProperty("maps.server.operators", "stubs/servers/maps/operators.json")));
        send(exchange, "application/json", body);
    }

    private void tile(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        int zoom = 0, x = 0, y = 0;
        String operator = "all";
        List<String> types = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            switch (key) {
                case "zoom": zoom = Integer.parseInt(value); break;
                case "x": x = Integer.parseInt(value); break;
                case "y": y = Integer.parseInt(value); break;
                case "netwkID": operator = value; break;
                case "netwkType[]": types.add(value); break;
                default: break;
            }
        }
        send(exchange, "image/png", draw(zoom, x, y, operator, types));
    }

    /** Cells of 32 px whose strength comes from the cell's place on the world, the operator and the types. */
    static byte[] draw(int zoom, int x, int y, String operator, List<String> types) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color base = types.contains("5G") ? new Color(0x1565C0) : types.contains("4G") ? new Color(0x2E7D32)
                : types.contains("3G") || types.contains("2G") ? new Color(0xEF6C00) : new Color(0x9E9E9E);
        for (int cy = 0; cy < 8; cy++) {
            for (int cx = 0; cx < 8; cx++) {
                long h = (((long) zoom * 73856093L) ^ ((long) (x * 8 + cx) * 19349663L) ^ ((long) (y * 8 + cy) * 83492791L)
                        ^ operator.hashCode() * 2654435761L ^ types.hashCode());
                int strength = (int) ((h >>> 7) & 0xFF);
                g.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), 40 + strength * 200 / 255));
                g.fillRect(cx * 32, cy * 32, 32, 32);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: port from maps.server.port (default 8097). */
    public static void main(String[] args) throws IOException {
        CoverageServer server = start(Integer.getInteger("maps.server.port", 8097));
        System.out.println("coverage server on " + server.url());
    }
}
