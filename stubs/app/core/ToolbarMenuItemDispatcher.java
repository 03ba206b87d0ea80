package app.core;

/** AppCompat's ToolbarActionBar menu clicker under a shortened name: its action bar's window callback. */
public class ToolbarMenuItemDispatcher implements app.runner.ActionView {
    /** The action bar that owns the toolbar. */
    public static class Owner {
        public android.view.Window.Callback windowCallback;
    }

    public Owner owner;
}
