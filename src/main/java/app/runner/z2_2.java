/*
 * Closes the soft keyboard when the watched view gains focus, using the activity's
 * InputMethodManager and the view's window token. Losing focus does nothing, and the mode is
 * stored but not consulted.
 */
package app.runner;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.content.Context;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Focus change of the feedback send button (mode 1): when the button takes the focus, the
 * keyboard of the feedback input is closed.
 */
public final class z2_2 implements View.OnFocusChangeListener {
    public final MessageMonsterActivity activity;
    public final int mode;

    public z2_2(MessageMonsterActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The service is looked up on every focus gain rather than cached.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, so the hide call is skipped rather than risking a
            // NullPointerException.
            if (imm != null) {
                // Flag 0 hides the keyboard however it was opened.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
