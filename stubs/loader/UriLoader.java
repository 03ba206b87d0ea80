package loader;

import android.net.Uri;

/** Stand-in with only the members DataSubmitTask calls. */
public abstract class UriLoader {
    public boolean loading;
    public abstract void load(Uri uri);
}
