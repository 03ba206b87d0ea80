package l0;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat under a shortened name: m runs the action on the view's next animation frame. */
public final class g0_2 {
    private g0_2() {}

    public static void m(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}
