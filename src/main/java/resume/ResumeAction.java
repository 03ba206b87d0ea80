/*
 * Acts for one screen and one step, both fixed at construction. onMonsterReady dispatches on kind
 * and casts target to the screen that step belongs to, so a kind paired with the other screen
 * fails with ClassCastException. The got-it click picks its dialog and preference from the
 * target's type alone, not from kind. Setting the preference on click is what stops the resume
 * steps from posting their delayed runnable again.
 */
package resume;

import android.view.View;

import app.analytics.AnalyticsTracker;
import app.listeners.DialogListener;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import preferences.PreferencesManager;

/**
 * The monster's ready-step of the app chooser and the app performance screen, by kind (numbered as
 * in TimeSource and JsonTreeBuilder, which hold the same steps): 28 chooser resumed, 9 chooser's
 * monster tapped, 10 performance screen resumed, 29 its monster tapped. On resume the badge is shown
 * 2000 ms later while the screen's message is unseen; a tap shows the message, and its "got it"
 * button (this, as a click listener) closes it and marks it seen.
 */
public final class ResumeAction implements DialogListener, View.OnClickListener {
    public final Object target;
    public final int kind;

    public ResumeAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onMonsterReady() {
        switch (kind) {
            case 28: {
                AppChooserActivity chooser = (AppChooserActivity) target;
                // Created lazily both here and in the tap step, so whichever runs first builds the
                // dialog and the two share it.
                if (chooser.monsterDialog == null) {
                    chooser.monsterDialog = new MonsterDialog(chooser.monsterView);
                }
                // The runnable is posted only while the seen flag is false, and onClick sets that
                // flag to true.
                if (!PreferencesManager.getBoolean("pref_monster_dialog_app_chooser")) {
                    chooser.handler.postDelayed(chooser.scrollRunnable, 2000L);
                }
                return;
            }
            case 9: {
                AppChooserActivity chooser = (AppChooserActivity) target;
                if (chooser.monsterDialog == null) {
                    chooser.monsterDialog = new MonsterDialog(chooser.monsterView);
                }
                // The button's listener is this action itself, so its onClick dismisses the
                // chooser's monsterDialog and sets the chooser's flag.
                chooser.monsterDialog.setPositiveButton(chooser.getString(R.string.got_it), this);
                chooser.monsterDialog.show(0, chooser.getString(R.string.monster_dialog_appchooser_title),
                        chooser.getString(R.string.monster_dialog_appchooser_message));
                AnalyticsTracker.INSTANCE.trackEvent("app_chooser_activity", "clicked_monster", "show_message_app_chooser");
                return;
            }
            case 10: {
                AppPerformanceActivity activity = (AppPerformanceActivity) target;
                if (!PreferencesManager.getBoolean("pref_monster_dialog_app_performance")) {
                    activity.handler.postDelayed(activity.reportDrawnRunnable, 2000L);
                }
                return;
            }
            // Every kind other than 28, 9 and 10 lands here. Each call builds a new infoDialog and
            // replaces any earlier one.
            default: {
                AppPerformanceActivity activity = (AppPerformanceActivity) target;
                activity.infoDialog = new MonsterDialog(activity.dialogHelper);
                activity.infoDialog.setButton(activity.getString(R.string.got_it), this);
                activity.infoDialog.show(0, activity.getString(R.string.monster_dialog_appperformance_title),
                        activity.getString(R.string.monster_dialog_appperformance_message));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The dialog exists here because onClick is reached only through the button the tap step
        // attached this action to.
        boolean chooser = target instanceof AppChooserActivity;
        MonsterDialog dialog = chooser ? ((AppChooserActivity) target).monsterDialog : ((AppPerformanceActivity) target).infoDialog;
        dialog.dismiss();
        PreferencesManager.getPrefs().edit()
                .putBoolean(chooser ? "pref_monster_dialog_app_chooser" : "pref_monster_dialog_app_performance", true).apply();
    }
}
