package servers.taskcore;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the task SDK's upload endpoint (HttpUploader posts over HTTPS only): takes every
 * POST, keeps its body and headers, and answers 200. Its certificate is made at start for
 * 127.0.0.1 with the JDK's keytool; {@link #clientSocketFactory()} trusts it.
 * Settings: raltatia.taskcore.upload.host (default 127.0.0.1), raltatia.taskcore.upload.port
 * (default 0: any free port, written back once bound).
 */
public final class UploadServer {
    /** One received upload. */
    public static final class Upload {
        public final String path;
        public final String contentType;
        public final byte[] body;

        public Upload(String path, String contentType, byte[] body) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpsServer server;
    private final SSLContext serverContext;
    private final KeyStore keyStore;
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    public UploadServer() throws Exception {
        char[] pass = "taskcore".toCharArray();
        File store = File.createTempFile("upload-server", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "upload",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "taskcore", "-keypass", "taskcore").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        String host = System.getProperty("raltatia.taskcore.upload.host", "127.0.0.1");
        int port = Integer.getInteger("raltatia.taskcore.upload.port", 0);
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
            if (status == 200) {
                uploads.add(new Upload(exchange.getRequestURI().getPath(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray()));
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }

    /** A socket factory that trusts this server's certificate (for HttpsURLConnection). */
    public SSLSocketFactory clientSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        return client.getSocketFactory();
    }

    public UploadServer start() {
        server.start();
        // A free port (0) is written back, so the config and the code read the bound one.
        System.setProperty("raltatia.taskcore.upload.port", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public String url() {
        return "https://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/upload";
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        server.stop(0);
    }
}
