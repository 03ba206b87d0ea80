package tracing;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Shortened Sentry file-io wrapper that b_2 (kind 21) writes the share image through; hands on to Sentry. */
public final class ConsoleLogger {
    private ConsoleLogger() {}

    public static FileOutputStream wrap(FileOutputStream stream, File file) throws FileNotFoundException {
        return SentryFileOutputStream.Factory.create(stream, file);
    }
}
