package graphics;

import android.content.res.Resources;
import android.graphics.Typeface;

/** AndroidX core's TypefaceCompat under a shortened name: its implementation and cache. */
public class TypefaceCompat {
    public static final app.media.compat.DelegateHolder sTypefaceCompatImpl = new app.media.compat.DelegateHolder(0, 0);
    public static final android.util.LruCache<String, Typeface> sTypefaceCache = new android.util.LruCache<>(16);

    public static String createResourceUid(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }
}
