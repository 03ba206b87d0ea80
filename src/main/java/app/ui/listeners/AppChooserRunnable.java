/*
 * Runs one of two chooser-screen UI steps picked by mode. Mode 0 shows the monster view's badge,
 * and any other mode adds a view for every app in allApps that is not in chosenApps.
 */
package app.ui.listeners;

import java.util.ArrayList;
import java.util.Iterator;

import app.result.AppChoiceLoader;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

public final class AppChooserRunnable implements Runnable {
    public final int mode;

    public AppChooserRunnable(final AppChooserActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final AppChooserActivity activity;

    @Override
    public final void run() {
        final int mode = this.mode;
        final AppChooserActivity activity = this.activity;
        switch (mode) {
            default: {
                // Iterating over a copy keeps the loop valid even if addAppView changes allApps.
                // The chosenApps check relies on each loader's equals.
                final Iterator<AppChoiceLoader> iterator = new ArrayList<AppChoiceLoader>(activity.allApps).iterator();
                while (iterator.hasNext()) {
                    final AppChoiceLoader failedLoader = iterator.next();
                    if (!activity.chosenApps.contains(failedLoader)) {
                        AppChooserActivity.addAppView(activity, failedLoader);
                    }
                }
                return;
            }
            case 0: {
                activity.monsterView.showBadge();
                return;
            }
        }
    }
}
