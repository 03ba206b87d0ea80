package h;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/** Shortened androidx.appcompat ContextThemeWrapper(context, theme). */
public class e_2 extends ContextThemeWrapper {
    public e_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
