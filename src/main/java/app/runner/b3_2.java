/*
 * Handles editor actions on the feedback input by calling MessageMonsterActivity.sendMessage on
 * the held activity, whichever action or key event arrives. The mode given to the constructor is
 * stored but not consulted.
 */
package app.runner;

import android.view.KeyEvent;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Editor action of the feedback input (mode 1): the keyboard's send action sends the message.
 */
public final class b3_2 implements TextView.OnEditorActionListener {
    public final MessageMonsterActivity activity;
    public final int mode;

    public b3_2(MessageMonsterActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        MessageMonsterActivity.sendMessage(activity);
        return true;
    }
}
