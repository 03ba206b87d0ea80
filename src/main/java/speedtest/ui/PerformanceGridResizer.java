/*
 * Runs once after the next layout of the fragment's grid and compares the height of all rows, with
 * their margins, against a height limit. If they would overflow, this cell gets an equal share of
 * the limit and its margins are removed.
 */
package speedtest.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.analytics.AppUtils;
import app.task.BackgroundTaskRunner;

/**
 * Shrinks a grid cell when all rows together would not fit into the available height.
 */
public final class PerformanceGridResizer implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Its context field holds the AppPerformanceFragment whose grid is checked.
     */
    public final BackgroundTaskRunner host;

    public final LinearLayout layout;

    public final GridLayout.LayoutParams layoutParams;

    public final int maxHeight;

    public PerformanceGridResizer(BackgroundTaskRunner fragment, LinearLayout linearLayout, int height, GridLayout.LayoutParams params) {
        host = fragment;
        layout = linearLayout;
        maxHeight = height;
        layoutParams = params;
    }

    @Override
    public final void onGlobalLayout() {
        AppPerformanceFragment fragment = (AppPerformanceFragment) host.context;
        // The listener is removed first, so each registration is checked only once.
        fragment.gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View view = layout;
        // This cell's height times the row count gives the rows' height without margins.
        int childCount = view.getHeight() * fragment.rowCount;
        int dpToPx = AppUtils.dpToPx(fragment.getContext(), 8);
        AppPerformanceFragment owner = (AppPerformanceFragment) host.context;
        // Adds 8dp above and below each row. For example, a 100px cell, 3 rows and 8dp at 16px
        // give 96 + 300 = 396; with maxHeight 360, each cell becomes 120px with no margins.
        int totalSpace = (dpToPx * 2 * owner.rowCount) + childCount;
        if (totalSpace > maxHeight) {
            int heightPerChild = maxHeight / owner.rowCount;
            GridLayout.LayoutParams params = layoutParams;
            params.height = heightPerChild;
            params.bottomMargin = 0;
            params.topMargin = 0;
            view.setLayoutParams(params);
            view.invalidate();
        }
    }
}
