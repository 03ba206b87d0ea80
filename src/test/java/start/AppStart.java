/*
 * Checks that the classes the manifest names are in the build, starts the local servers the app
 * talks to, then runs AppSession through JUnit and turns its outcome into the process exit code.
 * main relies on the static manifest helpers: applicationClass and launcherClass pull android:name
 * values out with regexes, and qualify expands a leading dot using the package attribute. The
 * servers and the TLS set-up must all be in place before JUnitCore runs the session. Exit code 2
 * means a named class is absent, 1 a failed session and 0 success.
 */
package start;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import servers.framework.FrameworkServer;
import servers.maps.CoverageServer;
import servers.measure.MeasureServers;
import servers.taskcore.ConfigServer;
import servers.taskcore.UploadServer;
import servers.video.MediaServer;

/**
 * The start (see README): the host's part, as Android would do it. Reads the manifest, and when the
 * Application and the launcher activity are in the build, runs {@link AppSession} under Robolectric.
 */
public class AppStart {
    static final String MANIFEST = "src/main/AndroidManifest.xml";

    public static void main(String[] args) throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
        for (String name : new String[] {applicationClass(manifest), launcherClass(manifest)}) {
            try {
                // Loading with initialize set to false only tests that the class exists; no static
                // initializer runs here.
                Class.forName(name, false, AppStart.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("The app cannot start yet: " + name + " is not in the build (build/not-compiling.txt).");
                System.exit(2);
            }
        }
        // The stand-in servers the app and its SDKs talk to, on this machine (README, "Servers").
        new MeasureServers().start();
        new ConfigServer().start();
        UploadServer upload = new UploadServer().start();
        // The host trusts the upload stand-in's certificate, made at its start for 127.0.0.1.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(upload.clientSocketFactory());
        // The JDK's TLS is set up here, before Robolectric starts: a first set-up inside its sandbox fails (Conscrypt
        // refuses the JDK's ECFieldF2m curves), so the host makes one connection to the upload server first.
        javax.net.ssl.HttpsURLConnection tls = (javax.net.ssl.HttpsURLConnection) new java.net.URL(upload.url()).openConnection();
        // Asking for the response code forces the connection and its TLS handshake; the code
        // itself is discarded.
        tls.getResponseCode();
        tls.disconnect();
        new MediaServer().start();
        new FrameworkServer().start();
        System.setProperty("meteor.coverage.url", CoverageServer.start(0).url());
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String packageName(String manifest) {
        return find(manifest, "package=\"([^\"]+)\"");
    }

    static String applicationClass(String manifest) {
        return qualify(manifest, find(manifest, "<application[^>]*android:name=\"([^\"]+)\""));
    }

    static String launcherClass(String manifest) {
        // The tempered group stops at </activity>, so LAUNCHER must fall inside the same activity
        // element as the captured name, and the lazy [^>]*? keeps the name on the opening tag.
        Matcher m = Pattern.compile("<activity\\b[^>]*?android:name=\"([^\"]+)\"(?:(?!</activity>).)*android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        String found = null;
        // With several launcher activities the last one in the manifest wins; with none, found
        // stays null.
        while (m.find()) {
            found = m.group(1);
        }
        return qualify(manifest, found);
    }

    static String qualify(String manifest, String name) {
        // Example: package="app.demo" and name ".Main" give "app.demo.Main"; a name without a
        // leading dot, or null, comes back unchanged.
        return name != null && name.startsWith(".") ? packageName(manifest) + name : name;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
