package instrumentation;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** Shortened Sentry file-read instrumentation. */
public class BundleUtils {
    public static FileInputStream wrapStream(FileInputStream delegate, File file) throws FileNotFoundException {
        return SentryFileInputStream.Factory.create(delegate, file);
    }

    /** Sentry's traced stream on the same file (the given stream is closed). */
    public static SentryFileInputStream wrapFileInputStream(FileInputStream delegate, File file) throws FileNotFoundException {
        try {
            delegate.close();
        } catch (IOException ignored) {
        }
        // Starts at the file's beginning; Sentry's Factory.create keeps the delegate's position.
        return new SentryFileInputStream(file);
    }
}
