package app.core;

import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/** AppCompat's toolbar action bar under a shortened name: b is the window callback, I() its toolbar's menu. */
public final class d1_2 {
    public final Window.Callback b;
    private final Toolbar toolbar;

    public d1_2(Toolbar toolbar, Window.Callback callback) {
        this.toolbar = toolbar;
        this.b = callback;
    }

    public Menu I() {
        return toolbar.getMenu();
    }
}
