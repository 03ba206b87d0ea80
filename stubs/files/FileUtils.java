package files;

import androidx.core.graphics.TypefaceCompatUtil;

/** AndroidX core's TypefaceCompatUtil under a shortened name: hands on to the library. */
public class FileUtils {
    public static java.io.File getTempFile(android.content.Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    public static boolean copyStreamToFile(java.io.File file, java.io.InputStream is) {
        return TypefaceCompatUtil.copyToFile(file, is);
    }

    public static boolean copyResourceToFile(java.io.File file, android.content.res.Resources res, int id) {
        return TypefaceCompatUtil.copyToFile(file, res, id);
    }

    public static void closeQuietly(java.io.Closeable c) {
        TypefaceCompatUtil.closeQuietly(c);
    }
}
