package coordinator;

import viewcompat.WindowInsetsWrapper;

/** AndroidX CoordinatorLayout with the two inset fields the code reads under their shortened names. */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public WindowInsetsWrapper A;
    public boolean B;

    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
