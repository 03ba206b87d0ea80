package app.runner;

/** AppCompat's ActionMenuView.OnMenuItemClickListener under a shortened name. */
public interface ToolbarListener {
    boolean onToolbarMenuItemClick(androidx.appcompat.view.menu.MenuBuilder menu, android.view.MenuItem item);
}
