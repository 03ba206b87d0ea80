/*
 * Builds unconnected HttpURLConnection objects from a ServerConfig's URL and timeouts, and leaves
 * the request method and the actual connect to the caller.
 */
package connection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import testconfig.ServerConfig;

/** Opens the HTTP connections of a throughput test to its server. */
public class DateTimeRepository {
    public final ServerConfig serverConfig;

    public DateTimeRepository(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public String getUrl() {
        return serverConfig.url;
    }

    /**
     * Each call returns a new connection. A malformed URL or an open failure surfaces as
     * UncheckedIOException, and the cast requires an http or https URL.
     */
    public HttpURLConnection openConnection() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(serverConfig.connectTimeoutMs);
            connection.setReadTimeout(serverConfig.readTimeoutMs);
            connection.setUseCaches(false);
            return connection;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
