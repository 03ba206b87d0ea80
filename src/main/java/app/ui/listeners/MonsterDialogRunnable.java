/*
 * Runs one of two deferred steps for MainActivity through a MainDialogStep owner. Type 0 fills the
 * presentation text into the shared infoDialog, and any other type shows the monster badge only
 * while locationState is READY.
 */
package app.ui.listeners;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

public final class MonsterDialogRunnable implements Runnable {
    public final MainDialogStep owner;
    public final int type;

    public MonsterDialogRunnable(MainDialogStep owner, int flag) {
        super();
        this.type = flag;
        this.owner = owner;
    }

    @Override
    public void run() {
        final int flag = this.type;
        final MainDialogStep owner = this.owner;

        if (flag == 0) {
            MainActivity activity = owner.activity;
            // This requires activity.infoDialog to be set already, since it is dereferenced
            // without a null check.
            activity.infoDialog
                    .setContent(
                            0,
                            activity.getString(R.string.monster_dialog_title_presentation),
                            owner.activity.getString(R.string.monster_dialog_message_presentation));
        } else {
            // Badge display is gated on TestState.READY, so while a test is STARTED, running or
            // FINISHED, this step does nothing.
            if (owner.activity.locationState == TestState.READY) {
                owner.activity.monsterView.showBadge();
            }
        }
    }
}
