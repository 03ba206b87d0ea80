/*
 * Finds the views of one app row once, when the holder is made, so each bind in AppListAdapter
 * only sets their content.
 */
package app.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import f1.m1_2;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

/**
 * Holder for an app row
 */
public final class AppRowHolder extends m1_2 {
    public final View containerView;
    public final CircularTextView performanceView;
    public final ImageView logoView;
    public final TextView nameView;

    public AppRowHolder(View itemView) {
        super(itemView);
        logoView = (ImageView) itemView.findViewById(R.id.ivAppLogo);
        nameView = (TextView) itemView.findViewById(R.id.tvName);
        // The same mainContainer view is resized in AppListAdapter and receives the row's click
        // listener.
        containerView = itemView.findViewById(R.id.mainContainer);
        performanceView = (CircularTextView) itemView.findViewById(R.id.ctvPerformance);

    }
}
