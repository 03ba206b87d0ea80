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

    /** The application context the task SDK's jobs set before they run. */
    public static android.content.Context appContext;

    /** Joins the non-null values with commas inside brackets, e.g. [server-one.example,127.0.0.1]. */
    public static String joinStrings(String[] values) {
        StringBuilder out = new StringBuilder("[");
        for (String value : values) {
            if (value == null) continue;
            if (out.length() > 1) out.append(',');
            out.append(value);
        }
        return out.append(']').toString();
    }

    /** True when the active network is Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static boolean isWifi(android.content.Context context) {
        android.net.ConnectivityManager manager = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }
}
