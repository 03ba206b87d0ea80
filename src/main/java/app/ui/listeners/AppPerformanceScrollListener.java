/*
 * Receives three index callbacks from s1.f_2 for the app performance screen. Only b acts: it logs
 * the app at index n and shows its performance.
 */
package app.ui.listeners;

import app.analytics.AnalyticsTracker;
import app.result.AppChoiceLoader;
import logging.Logger;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

public final class AppPerformanceScrollListener implements s1.f_2 {
    public final AppPerformanceActivity activity;

    public AppPerformanceScrollListener(final AppPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final int n) {
    }

    @Override
    public final void c(final int n, final float n2) {
    }

    @Override
    public final void b(final int n) {
        final AppPerformanceActivity activity = this.activity;
        try {
            // A null or empty list skips both steps. For example, n = 3 with five items logs item
            // 3's database name with value 3 and then shows index 3.
            if (activity.resultItems != null && !activity.resultItems.isEmpty()) {
                final String name = ((AppChoiceLoader)activity.resultItems.get(n)).database.name;
                AnalyticsTracker.INSTANCE.trackEvent("app_performance_activity", "scrolled_to_view_performance", ((AppChoiceLoader)activity.resultItems.get(n)).database.name, n);
                activity.showPerformance(n);
            }
        }
        catch (IndexOutOfBoundsException ex) {
            // An index past the list end, thrown by get or by showPerformance, is logged instead
            // of escaping the callback.
            Logger.logError(ex, "AppPerformanceActivity");
        }
    }
}
