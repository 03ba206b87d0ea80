package app.runner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.ResourceManagerInternal;

/** AppCompat's ResourceManagerInternal under a shortened name: drawables loaded with AppCompat's tints. */
public final class DrawableManager {
    public Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
