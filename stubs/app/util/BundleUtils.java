package app.util;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

/** Material/AndroidX colour helpers under a shortened name, each handing on to the library. */
public final class BundleUtils {
    private BundleUtils() {}

    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        CompoundButtonCompat.setButtonTintList(button, tint);
    }

    /** The theme colour of attr as the view sees it. */
    public static int resolveColorAttr(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** overlay at alpha over background. */
    public static int compositeColor(float alpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, alpha);
    }
}
