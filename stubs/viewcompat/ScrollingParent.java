package viewcompat;

/** AndroidX core's AccessibilityViewCommand under a shortened name. */
public interface ScrollingParent {
    /**
     * Takes only the view, unlike AndroidX's perform, which also receives command arguments.
     */
    boolean advancePage(android.view.View view);
}
