/*
 * Runs after a chooser action, picked by mode. Mode 0 returns the drag slot's app to the list and
 * empties the slot; any other mode hides view and shows the holder's view.
 */
package app.ui.listeners;

import android.view.View;

import chooser.AppSlot;
import app.result.AppChoiceLoader;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import app.listeners.ActionCallback;

public final class ChooseAppCallback implements ActionCallback {
    public final int mode;
    public final AppSlot holder;
    public final View view;

    public ChooseAppCallback(final AppSlot holder, final View view, final int mode) {
        this.mode = mode;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final View view = this.view;
        final AppSlot holder = this.holder;
        switch (mode) {
            case 0: {
                // The choice is passed to addAppView before setChoice(null) and the field reset
                // below clear it; reversing the order would pass null.
                AppChooserActivity.addAppView((AppChooserActivity)holder.activity, (AppChoiceLoader)((AppChooserActivity)holder.activity).dragSlot.choice);
                view.setVisibility(View.GONE);
                ((AppChooserActivity)holder.activity).dragSlot.setChoice(null);
                ((AppChooserActivity)holder.activity).dragSlot.state = AppChoiceState.CHOSEN;
                ((AppChooserActivity)holder.activity).dragSlot.choice = null;
                // The holder's own choice is cleared too, so neither slot keeps a reference to the
                // returned app.
                holder.choice = null;
                return;
            }
            default: {
                ((View)holder.view).setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                return;
            }
        }
    }
}
