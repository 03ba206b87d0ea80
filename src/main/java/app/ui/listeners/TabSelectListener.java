/*
 * Reacts to a tab being selected in MainActivity. It hides the monster badge, notifies the
 * previous tab's StatusCallback with onDismiss and the new one with onConfirm, and then runs
 * per-tab work: type 0 shows the speed test start dialogs, and types 1 to 3 show the badge when
 * their monster dialog flag is unset. lastTab then records the new type for the next switch. A pro
 * user who has not seen the pro dialog gets the badge on every selection. The a and b callbacks
 * are empty.
 */
package app.ui.listeners;

import java.util.ArrayList;
import java.util.Objects;

import c6.d_2;
import c6.f_2;
import app.callbacks.StatusCallback;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import preferences.PreferencesManager;
import speedtest.ui.SpeedtestFragment;
import app.tabs.TabInfo;

public final class TabSelectListener implements d_2 {
    public final ArrayList<TabInfo> tabs;
    public final MainActivity activity;

    public TabSelectListener(MainActivity activity, ArrayList<TabInfo> tabs) {
        this.activity = activity;
        this.tabs = tabs;
    }

    @Override
    public void c(f_2 tab) {
        Objects.toString(tab);

        MainActivity activity = this.activity;
        activity.monsterView.hideBadge();
        // currentTab stores tab.d, while lastTab below stores the type of the tab at that index in
        // tabs.
        activity.currentTab = tab.d;

        final int tabType = tabs.get(tab.d).type;
        // The previous tab is looked up before lastTab is overwritten at the end, so onDismiss
        // reaches the tab being left rather than the new one.
        final StatusCallback lastCallback = activity
                .getFragmentForTab(activity.lastTab);

        if (lastCallback != null) {
            lastCallback.onDismiss();
        }

        final StatusCallback newCallback = activity.getFragmentForTab(tabType);

        if (newCallback != null) {
            newCallback.onConfirm();
        }

        if (tabType == 0) {
            SpeedtestFragment speedtestFragment = activity.speedTestScreen;

            if (speedtestFragment != null)
                speedtestFragment.showStartDialogs();
        } else if (tabType == 1) {
            // Each flag defaults to showing the badge until it is set, so the badge appears on
            // every visit to that tab until then.
            if (!PreferencesManager.getInstance().getFlag("pref_monster_dialog_dashboard"))
                activity.monsterView.showBadge();
        } else if (tabType == 2) {
            if (!PreferencesManager.getInstance().getFlag("pref_monster_dialog_coverage"))
                activity.monsterView.showBadge();
        } else if (tabType == 3) {
            if (!PreferencesManager.getInstance().getFlag("pref_monster_dialog_history"))
                activity.monsterView.showBadge();
        }

        // This must stay after the getFragmentForTab(activity.lastTab) lookup above, which depends
        // on the old value.
        activity.lastTab = tabType;

        // This check runs after the per-tab branch, so it can show the badge again on any tab,
        // including type 0.
        if (!PreferencesManager.getInstance().getFlag("pref_monster_dialog_pro")
                && PreferencesManager.getInstance().isProUser()) {
            activity.monsterView.showBadge();
        }
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
