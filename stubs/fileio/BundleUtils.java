package fileio;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Shortened Sentry file-read instrumentation: wraps the stream with Sentry's tracing. */
public class BundleUtils {
    public static FileInputStream openStream(FileInputStream delegate, File file) throws FileNotFoundException {
        return SentryFileInputStream.Factory.create(delegate, file);
    }
}
