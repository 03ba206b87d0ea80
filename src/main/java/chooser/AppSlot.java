/*
 * Binds one chooser view to an app choice and its state, and hooks up a ChooserTouchListener with
 * mode 0 for grid cells and 1 for slots. setChoice redraws either layout. Grid cells have a name
 * text and a logo image, while slots are bare containers that get a fresh ImageView. The view and
 * activity are fixed; choice and state change as apps are dragged.
 */
package chooser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.ResourceLookup;
import app.result.AppChoiceLoader;
import app.ui.listeners.AppChoiceState;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import touch.ChooserTouchListener;

/**
 * One app view of the chooser with its app and state: a cell of the grid of apps (inflated, its
 * app can be dragged to a slot) or one of the six slots (a view by id; its app can be dragged to
 * another slot or back to the grid).
 */
public final class AppSlot {
    public final AppChooserActivity activity;
    public final View view;
    public AppChoiceLoader choice;
    public AppChoiceState state;

    /** A grid cell for an app that is not chosen. */
    public AppSlot(AppChooserActivity activity, AppChoiceLoader choice) {
        this.activity = activity;
        // attachToRoot is false, so the grid's layout params are used but the caller adds the view
        // itself.
        this.view = LayoutInflater.from(activity).inflate(R.layout.fragment_speedtest_app_row, activity.appGrid, false);
        // The shared row layout's performance label is hidden in the chooser.
        this.view.findViewById(R.id.ctvPerformance).setVisibility(View.GONE);
        this.state = AppChoiceState.CHOOSEABLE;
        setChoice(choice);
        this.view.setOnTouchListener(new ChooserTouchListener(this, 0));
    }

    /** A slot holding a chosen app. */
    public AppSlot(AppChooserActivity activity, AppChoiceLoader choice, int viewId) {
        this.activity = activity;
        this.view = activity.findViewById(viewId);
        this.state = AppChoiceState.CHOSEN;
        setChoice(choice);
        this.view.setOnTouchListener(new ChooserTouchListener(this, 1));
    }

    /** An empty slot (or the drag copy). */
    public AppSlot(AppChooserActivity activity, int viewId) {
        // The chained constructor sets CHOSEN and the touch listener first; EMPTY then overrides
        // the state.
        this(activity, null, viewId);
        this.state = AppChoiceState.EMPTY;
    }

    /** Shows the app's icon (and, in a grid cell, its name); null empties the view. */
    public final void setChoice(AppChoiceLoader choice) {
        this.choice = choice;
        String name = choice == null ? null : choice.database.name;
        // The icon is found from the file name without .png, so maps.png looks up icon_maps; with
        // no choice it is 0.
        int icon = choice == null ? 0 : ResourceLookup.getResourceId("icon_" + choice.database.iconFile.replace(".png", ""), activity, Drawable.class);
        view.setContentDescription(name);
        TextView nameView = view.findViewById(R.id.tvName);
        // A tvName child marks a grid cell; a slot has none and takes the branch below.
        if (nameView != null) {
            nameView.setText(name);
            ((ImageView) view.findViewById(R.id.ivAppLogo)).setImageResource(icon);
            return;
        }
        ViewGroup slot = (ViewGroup) view;
        // Old children are removed first so repeated calls never stack icons; a null choice leaves
        // the slot empty.
        slot.removeAllViews();
        if (choice != null) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(icon);
            slot.addView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
