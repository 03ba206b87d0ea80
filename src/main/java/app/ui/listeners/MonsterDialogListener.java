/*
 * Binds the shared activity.infoDialog on MainActivity to either the pro message or the history
 * tab message, and also handles drawer menu selections. Every path creates infoDialog lazily from
 * activity.monsterView when it is null, so all callers reuse one dialog object. That dialog is
 * then rewritten in place with new button and content.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.MenuItem;

import app.core.AddAppClickListener;
import app.listeners.DialogListener;
import com.google.android.material.navigation.NavigationView;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;
import app.monster.MonsterDialog;

/**
 * Fills the shared activity.infoDialog: type 1 gives the pro message, any other value the history
 * tab message. Type 0 is the drawer menu's item listener.
 */
public final class MonsterDialogListener implements DialogListener, NavigationView.OnNavigationItemSelectedListener {
    public final int type;
    public final MainActivity activity;

    public MonsterDialogListener(MainActivity activity, int flag) {
        super();
        this.type = flag;
        this.activity = activity;
    }

    /**
     * The two branches differ only in the AddAppClickListener code for the got_it button, 10 for
     * pro and 12 for history, and in the title and message strings.
     */
    @Override
    public void onMonsterReady() {
        final int flag = this.type;
        final MainActivity activity = this.activity;

        if (flag == 1) {
            if (activity.infoDialog == null)
                activity.infoDialog = new MonsterDialog(activity.monsterView);

            MonsterDialog dialog = activity.infoDialog;

            dialog.setPrimaryButton(activity.getString(R.string.got_it),
                    new AddAppClickListener(this, 10));

            dialog.setContent(0, activity.getString(R.string.monster_dialog_pro_title),
                    activity.getString(R.string.monster_dialog_pro_message));
        } else {
            if (activity.infoDialog == null)
                activity.infoDialog = new MonsterDialog(activity.monsterView);

            MonsterDialog dialog = activity.infoDialog;

            dialog.setPrimaryButton(activity.getString(R.string.got_it),
                    new AddAppClickListener(this, 12));

            dialog.setContent(0, activity.getString(R.string.monster_dialog_historytab_title),
                    activity.getString(R.string.monster_dialog_historytab_message));
        }
    }

    /**
     * Drawer items: settings (request 3000, whose result re-reads the swipe-menu setting), the
     * monster's rating dialog, and the feedback screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.navSettings) {
            activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 3000);
        } else if (id == R.id.navRate) {
            // The shared dialog is created before MainRunnable runs, and run() is called directly
            // on this thread, not posted.
            if (activity.infoDialog == null)
                activity.infoDialog = new MonsterDialog(activity.monsterView);
            new MainRunnable(activity, 0).run();
        } else if (id == R.id.navMessageMonster) {
            activity.startActivity(new Intent(activity, MessageMonsterActivity.class));
        }
        // The drawer is closed and true is returned for every item, including ids that match none
        // of the three branches.
        activity.drawerLayout.closeDrawers();
        return true;
    }
}
