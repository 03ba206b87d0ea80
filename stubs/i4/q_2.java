package i4;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Material's bottom-sheet settling tracker under a shortened name: b the behavior, d the state to
 * settle to, c whether the settling step is posted; b(state) posts it on the sheet's next frame.
 */
public final class q_2 {
    public final Object b;
    public boolean c;
    public int d;
    private final View sheet;
    private final Runnable step;

    public q_2(Object behavior, View sheet, Runnable step) {
        this.b = behavior;
        this.sheet = sheet;
        this.step = step;
    }

    public void b(int state) {
        d = state;
        if (!c) {
            ViewCompat.postOnAnimation(sheet, step);
            c = true;
        }
    }
}
