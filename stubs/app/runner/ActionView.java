package app.runner;

/** AppCompat's Toolbar.OnMenuItemClickListener under a shortened name. */
public interface ActionView {
}
