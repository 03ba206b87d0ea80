package streams;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Shortened Sentry file-read instrumentation. */
public class BundleUtils {
    public static FileInputStream wrapFileStream(FileInputStream delegate, File file) throws FileNotFoundException {
        return SentryFileInputStream.Factory.create(delegate, file);
    }
}
