/*
 * Handles only the keyboard's Done action in mode 2, where owner must be a TestDetailsActivity;
 * anything else returns false, so the text view keeps its default handling.
 */
package app.runner;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/**
 * Editor action listener chosen by mode: 2 commits the rename typed on the test details screen.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Object owner;
    public final int mode;

    public EditorActionHandler(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (mode == 2 && actionId == EditorInfo.IME_ACTION_DONE) {
            ((TestDetailsActivity) owner).editTestName();
            // Returning true consumes the action, so the keyboard does not also apply its own Done
            // behaviour.
            return true;
        }
        return false;
    }
}
