package viewcompat;

import androidx.core.view.WindowInsetsCompat;

/** AndroidX core's WindowInsetsCompat under a shortened name: hands on to the library insets it holds. */
public class WindowInsetsWrapper {
    public final WindowInsetsCompat impl;

    public WindowInsetsWrapper(WindowInsetsCompat impl) {
        this.impl = impl;
    }

    public int getSystemWindowInsetTop() {
        return impl.getSystemWindowInsetTop();
    }
}
