package widget;

/** AppCompat's Toolbar with its menu host and click listener under their shortened names. */
public class Toolbar extends androidx.appcompat.widget.Toolbar {
    /** AndroidX core's MenuHostHelper with its item call under the shortened name. */
    public static class MenuHost extends androidx.core.view.MenuHostHelper {
        public MenuHost(Runnable onInvalidateMenuCallback) {
            super(onInvalidateMenuCallback);
        }

        public boolean L(android.view.MenuItem item) {
            return onMenuItemSelected(item);
        }
    }

    /**
     * A second helper; its providers never reach the toolbar's own menu.
     */
    public final MenuHost T = new MenuHost(this::invalidateMenu);
    public app.runner.ActionView V;

    public Toolbar(android.content.Context context) {
        super(context);
    }
}
