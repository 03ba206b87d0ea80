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

    /** kotlinx.coroutines' launch with a plain (non-suspending) block, run in the scope's context. */
    public static kotlinx.coroutines.Job launch(kotlinx.coroutines.CoroutineScope scope,
            kotlin.jvm.functions.Function1<? super kotlinx.coroutines.CoroutineScope, kotlin.Unit> block) {
        kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> body =
                (s, continuation) -> block.invoke(s);
        return kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT, body);
    }
}
