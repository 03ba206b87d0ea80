/*
 * An immutable holder of a server URL and its connect and read timeouts in milliseconds, all set
 * once in the constructor.
 */
package testconfig;

/** The test server a throughput test connects to, and the connection timeouts. */
public final class ServerConfig {
    public final String url;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;

    public ServerConfig(String url, int connectTimeoutMs, int readTimeoutMs) {
        this.url = url;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }
}
