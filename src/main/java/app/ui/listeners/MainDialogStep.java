/*
 * Chooses which monster dialog MainActivity shows once the monster is ready, by mode. Mode 0
 * explains the coverage tab, mode 1 runs the welcome and start-test sequence, and any other mode
 * explains the map. Every path first creates activity.infoDialog from monsterView if it is
 * missing, so later calls reuse one dialog. The welcome and start steps are posted on the
 * activity's handler with a delay rather than shown at once.
 */
package app.ui.listeners;

import android.os.Handler;

import app.core.AddAppClickListener;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import speedtest.ui.SpeedtestFragment;
import app.listeners.DialogListener;
import preferences.PreferencesManager;

public final class MainDialogStep implements DialogListener {
    public final int mode;

    public MainDialogStep(final MainActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onMonsterReady() {
        final int mode = this.mode;
        final MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                final MonsterDialog infoDialog = activity.infoDialog;
                if (infoDialog == null) {
                    activity.infoDialog = new MonsterDialog(activity.monsterView);
                }
                // Each branch passes a different AddAppClickListener mode (8 here, 9 for welcome,
                // 11 for the map), so one listener class serves all three got-it buttons.
                activity.infoDialog.setPositiveButton(activity.getString(R.string.got_it), new AddAppClickListener(this, 8));
                activity.infoDialog.show(0, activity.getString(R.string.monster_dialog_coveragetab_title), activity.getString(R.string.monster_dialog_coveragetab_message));
                return;
            }
            case 1: {
                final MonsterDialog infoDialog2 = activity.infoDialog;
                if (infoDialog2 == null) {
                    activity.infoDialog = new MonsterDialog(activity.monsterView);
                }
                // A dialog still at stage 0 makes this step do nothing.
                if (activity.infoDialog.stage == 0) {
                    return;
                }
                PreferencesManager.getInstance().getClass();
                final boolean h = PreferencesManager.isFlagSet("pref_monster_dialog_welcome");
                final Handler handler = activity.handler;
                // Without the welcome flag, the welcome dialog is queued once. getAndSet(true)
                // checks and sets isRequestingPermission atomically, so a repeat call while it is
                // true returns without posting again.
                if (!h) {
                    activity.infoDialog.setPositiveButton(activity.getString(R.string.got_it), new AddAppClickListener(this, 9));
                    if (activity.isRequestingPermission.getAndSet(true)) {
                        return;
                    }
                    handler.postDelayed((Runnable)new MonsterDialogRunnable(this, 0), 2000L);
                }
                else {
                    PreferencesManager.getInstance().getClass();
                    // After a completed test, start dialogs appear only on tab 0, with a speed
                    // test screen present and locationState FINISHED; if any check fails, nothing
                    // is shown.
                    if (PreferencesManager.hasCompletedTest()) {
                        final SpeedtestFragment speedTestScreen = activity.speedTestScreen;
                        if (speedTestScreen == null || activity.currentTab != 0 || activity.locationState != TestState.FINISHED) {
                            return;
                        }
                        speedTestScreen.showStartDialogs();
                    }
                    else {
                        PreferencesManager.getInstance().getClass();
                        if (PreferencesManager.hasCompletedTest()) {
                            return;
                        }
                        PreferencesManager.getInstance().getClass();
                        // Without a completed test, the run-speedtest dialog is posted after 500
                        // ms unless its flag is already set.
                        if (PreferencesManager.isFlagSet("pref_monster_dialog_run_speedtest")) {
                            return;
                        }
                        handler.postDelayed((Runnable)new MonsterDialogRunnable(this, 1), 500L);
                    }
                }
                return;
            }
            default: {
                final MonsterDialog infoDialog3 = activity.infoDialog;
                if (infoDialog3 == null) {
                    activity.infoDialog = new MonsterDialog(activity.monsterView);
                }
                activity.infoDialog.setPositiveButton(activity.getString(R.string.got_it), new AddAppClickListener(this, 11));
                activity.infoDialog.show(0, activity.getString(R.string.monster_dialog_title_map), activity.getString(R.string.monster_dialog_map_message));
                return;
            }
        }
    }
}
