/*
 * Handles a tap on an app row by opening AppPerformanceActivity with the row's position, but only
 * while the adapter has a performanceSource. It first compares the fragment's shown result with
 * the newest saved test. When both exist and their row ids differ, it passes a message with the
 * fragment's view to o_2 instead of opening anything. Otherwise it logs an analytics event for
 * AppPerformance items and, on API 21 and up, starts the activity with the logo and name views as
 * shared transition elements.
 */
package app.pager;

import app.analytics.AnalyticsTracker;
import app.result.SpeedTestResult;
import app.speedtest.apps.AppPerformance;
import speedtest.ui.SpeedtestFragment;

import a6.o_2;

import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.sentry.hints.i_2;

import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/**
 * Opens the performance screen for the tapped app, with a shared element
 * transition of its logo and name where supported.
 */
public final class AppRowClickListener implements View.OnClickListener {
    /**
     * Holder, position and adapter are captured when the row is bound, so a tap reports the
     * position from that bind.
     */
    public final AppRowHolder holder;
    public final int position;
    public final AppListAdapter adapter;

    public AppRowClickListener(AppListAdapter adapter, AppRowHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // With no performanceSource set, the tap does nothing.
        if (adapter.performanceSource != null) {
            SpeedtestFragment fragment = adapter.fragment.fragment;
            View logoView = holder.logoView;
            View nameView = holder.nameView;
            List items = fragment.resultsAdapter.items;
            SpeedTestResult latestResult = SpeedTestDatabase.getInstance(fragment.getContext()).appChoiceDao().getLatestTest();
            // If either result is missing, this check fails and the activity opens.
            if (latestResult != null && fragment.testResult != null
                    && fragment.testResult.rowId != latestResult.rowId) {
                View rootView = fragment.getView();
                int[] snackbarAttrs = o_2.B;
                o_2.f(rootView, rootView.getResources().getText(R.string.no_speed_test_results_in_history), 0).g();
            } else {
                Intent intent = new Intent(fragment.getContext(), AppPerformanceActivity.class);
                intent.putExtra("extra_item_nr", position);
                // The event is tracked only for positions 1 to size minus one of the results
                // adapter's list whose item is an AppPerformance.
                if (position > 0 && position < items.size()) {
                    Object item = items.get(position);
                    if (item instanceof AppPerformance) {
                        AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_to_view_performance",
                                ((AppPerformance) item).name, Integer.valueOf(position));
                    }
                }
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 21) {
                    // Names carry the position, so a tap at position 3 uses "Icon_3" and "Name_3".
                    logoView.setTransitionName("Icon_" + position);
                    nameView.setTransitionName("Name_" + position);
                    k0.c_2 logoElement = new k0.c_2(logoView, logoView.getTransitionName());
                    k0.c_2 nameElement = new k0.c_2(nameView, nameView.getTransitionName());
                    FragmentActivity activity = fragment.getActivity();
                    k0.c_2[] sharedElements = {logoElement, nameElement};
                    i_2 options;
                    if (sdkVersion >= 21) {
                        Pair[] pairs = new Pair[2];
                        // Copies the two shared elements into platform Pairs in order, logo first,
                        // for building the start options.
                        for (int i = 0; i < 2; i++) {
                            k0.c_2 element = sharedElements[i];
                            pairs[i] = Pair.create((View) element.a, (String) element.b);
                        }
                        options = new z.g_2(z.i_2.b(activity, pairs));
                    } else {
                        options = new i_2(2, null);
                    }
                    fragment.startActivity(intent, options.v());
                } else {
                    fragment.startActivity(intent);
                }
            }
        }
    }
}
