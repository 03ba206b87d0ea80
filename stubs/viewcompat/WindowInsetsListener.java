package viewcompat;

/** AndroidX core's OnApplyWindowInsetsListener under a shortened name, on the wrapped insets. */
public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(android.view.View v, WindowInsetsWrapper insets);
}
