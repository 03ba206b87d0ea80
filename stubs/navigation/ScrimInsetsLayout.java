package navigation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/** Stand-in for Material's scrim insets layout: keeps the insets and the foreground. */
public class ScrimInsetsLayout extends FrameLayout {
    public Rect insets;
    public Drawable insetForeground;

    public ScrimInsetsLayout(Context context) {
        super(context);
    }
}
