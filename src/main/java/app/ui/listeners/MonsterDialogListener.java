package app.ui.listeners;

import app.core.AddAppClickListener;
import dialog.DialogListener;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import monster.MonsterDialogHandler;
import app.monster.MonsterDialog;

/**
 * Fills the shared activity.infoDialog: type 1 gives the pro message, any other value the history
 * tab message.
 */
public final class MonsterDialogListener implements DialogListener, MonsterDialogHandler {
    public final int type;
    public final MainActivity activity;

    public MonsterDialogListener(MainActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    @Override
    public void showMonsterDialog() {
        final int flag = this.type;
        final MainActivity activity = this.activity;

        if (flag == 1) {
            // The dialog is created lazily once and reused, so each call overwrites its button and
            // content.
            if (activity.infoDialog == null)
                activity.infoDialog = new MonsterDialog(activity.monsterHost);

            MonsterDialog dialog = activity.infoDialog;

            dialog.setPrimaryButton(activity.getString(R.string.got_it),
                    new AddAppClickListener(this, 10));

            dialog.setContent(0, activity.getString(R.string.monster_dialog_pro_title),
                    activity.getString(R.string.monster_dialog_pro_message));
        } else {
            if (activity.infoDialog == null)
                activity.infoDialog = new MonsterDialog(activity.monsterHost);

            MonsterDialog dialog = activity.infoDialog;

            // Click listener type 12 here versus 10 for the pro branch; the two must stay
            // distinct.
            dialog.setPrimaryButton(activity.getString(R.string.got_it),
                    new AddAppClickListener(this, 12));

            dialog.setContent(0, activity.getString(R.string.monster_dialog_historytab_title),
                    activity.getString(R.string.monster_dialog_historytab_message));
        }
    }
}
