package f1;

import android.view.GestureDetector;

/** Shortened ItemTouchHelper gesture listener: a = react to long press. */
public final class x_2 extends GestureDetector.SimpleOnGestureListener {
    public final y_2 helper;
    public boolean a = true;

    public x_2(y_2 helper) {
        this.helper = helper;
    }
}
