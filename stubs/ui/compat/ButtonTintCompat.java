package ui.compat;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

/** AndroidX's CompoundButtonCompat.getButtonTintList under a shortened name. */
public final class ButtonTintCompat {
    private ButtonTintCompat() {}

    public static ColorStateList getButtonTintList(CompoundButton button) {
        return CompoundButtonCompat.getButtonTintList(button);
    }
}
