/*
 * Handles the two buttons of MessageMonsterActivity: type 0 closes the screen, and any other type
 * sends the message.
 */
package app.ui.listeners;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

public final class MessageMonsterClickListener implements View.OnClickListener {
    public final MessageMonsterActivity activity;
    public final int type;

    public MessageMonsterClickListener(MessageMonsterActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    @Override
    public void onClick(View p0) {
        final int flag = this.type;
        final MessageMonsterActivity activity = this.activity;

        if (flag == 0) {
            activity.finish();
        } else {
            // Sending goes through the activity's static helper, which receives the activity, so
            // this listener holds no message state of its own.
            MessageMonsterActivity.sendMessage(activity);
        }
    }
}
