package utils;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Shortened Sentry file-read instrumentation. Holds only the members the framework SDK calls. */
public class BundleUtils {
    public static FileInputStream openInputStream(FileInputStream delegate, File file) throws FileNotFoundException {
        return SentryFileInputStream.Factory.create(delegate, file);
    }
}
