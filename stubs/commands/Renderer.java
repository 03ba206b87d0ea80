package commands;

/** Stand-in for a Play services measurement network callback (shortened name). */
public interface Renderer {
    void reportError(String url, int responseCode, Throwable error, byte[] body, java.util.Map headers);
}
