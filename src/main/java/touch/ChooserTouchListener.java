/*
 * Implements drag-and-drop between an app grid and a row of slots on the chooser screen. For modes
 * 0 and 1 the target is an AppSlot. On down, onTouch copies the touched app into the activity's
 * shared drag slot. The copy follows the finger, and on up the drop point goes to drop, which
 * rewrites the slots through place. All drag state, such as times, touch points and the from and
 * to indices, lives on the activity and is shared screen-wide.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import app.result.AppChoiceLoader;
import app.ui.listeners.AppChoiceState;
import chooser.AppSlot;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Drags an app in the chooser, by mode: 0 from a grid cell, 1 from one of the six slots; the drag
 * copy (tempView) follows the finger and the app is dropped on the slot under it. Mode 2 is the
 * drag copy itself, which only takes the touch.
 */
public final class ChooserTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int mode;

    public ChooserTouchListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Mode 2 returns before the cast below, so its target is never treated as an AppSlot.
        if (mode == 2) {
            return true;
        }
        AppSlot from = (AppSlot) target;
        AppChooserActivity activity = from.activity;
        AppSlot drag = activity.dragSlot;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An empty slot or cell has nothing to drag. Returning false on down also means
                // this listener gets no further events of this gesture.
                if (from.choice == null) {
                    return false;
                }
                activity.startTime = event.getEventTime();
                activity.touchStartX = event.getRawX();
                activity.touchStartY = event.getRawY();
                // This is -1 when the touched view is a grid cell rather than one of
                // activity.slots, which is how drop tells the two origins apart.
                activity.dragFromIndex = Arrays.asList(activity.slots).indexOf(from);
                activity.dragStarted = true;
                // the chooser's scroll view must not take the drag over as a scroll (and cancel it)
                activity.scrollView.requestDisallowInterceptTouchEvent(true);
                drag.setChoice(from.choice);
                follow(activity, event);
                drag.view.setVisibility(View.VISIBLE);
                // The source is hidden, not removed, so it shows again when the drop changes
                // nothing.
                view.setVisibility(View.INVISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                follow(activity, event);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel restores the views as up does but skips drop, so an aborted gesture changes
            // no slot.
            case MotionEvent.ACTION_CANCEL:
                activity.endTime = event.getEventTime();
                activity.dragStarted = false;
                drag.view.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drop(activity, from, view, event.getRawX(), event.getRawY());
                }
                // The indices are reset only after drop, because drop reads dragFromIndex.
                drag.setChoice(null);
                activity.dragFromIndex = -1;
                activity.dragToIndex = -1;
                return true;
            default:
                return false;
        }
    }

    /** Centres the drag copy under the finger. */
    private static void follow(AppChooserActivity activity, MotionEvent event) {
        View copy = activity.dragSlot.view;
        activity.touchX = event.getRawX();
        activity.touchY = event.getRawY();
        activity.location = new int[2];
        ((View) copy.getParent()).getLocationOnScreen(activity.location);
        // The parent's screen position is subtracted because setX is relative to the parent. With
        // the finger at raw x 500, the parent at 100 and a copy 80 wide, x = 500 − 100 − 40 = 360.
        copy.setX(activity.touchX - activity.location[0] - copy.getWidth() / 2f);
        copy.setY(activity.touchY - activity.location[1] - copy.getHeight() / 2f);
    }

    /**
     * Puts the app into the slot under (x, y); an app it replaces goes back to the grid, or, when
     * the drag came from another slot, the two swap. A slot's app dropped outside the slots goes
     * back to the grid; a grid app dropped outside stays where it was.
     */
    private static void drop(AppChooserActivity activity, AppSlot from, View fromView, float x, float y) {
        AppChoiceLoader app = from.choice;
        int to = -1;
        for (int i = 0; i < activity.slots.length; i++) {
            // Null slots are skipped; if slots overlap, the last one containing the point wins.
            if (activity.slots[i] != null && AppChooserActivity.pointIntersectsView(activity.slots[i].view, x, y)) {
                to = i;
            }
        }
        activity.dragToIndex = to;
        int fromIndex = activity.dragFromIndex;
        // Dropping a slot's app back on its own slot, or a grid app outside all slots (-1 equals
        // -1), leaves everything as it was.
        if (to == fromIndex) {
            return;
        }
        // Only a drag from a slot reaches here: that slot is emptied and the app gets a grid view
        // again.
        if (to == -1) {
            place(activity, fromIndex, null);
            AppChooserActivity.addAppView(activity, app);
            return;
        }
        AppChoiceLoader previous = activity.slots[to].choice;
        place(activity, to, app);
        // Slot to slot: the target's old app, possibly null, goes into the source slot, so the two
        // swap or the source is emptied.
        if (fromIndex != -1) {
            place(activity, fromIndex, previous);
        } else {
            // From the grid, the dragged cell view is removed, since its app now sits in a slot,
            // and any displaced app gets a new grid view.
            activity.appGrid.removeView(fromView);
            if (previous != null) {
                AppChooserActivity.addAppView(activity, previous);
            }
        }
    }

    /**
     * Keeps the slot's choice, its state and chosenItems in step; the state is EMPTY exactly when
     * app is null.
     */
    private static void place(AppChooserActivity activity, int index, AppChoiceLoader app) {
        activity.slots[index].setChoice(app);
        activity.slots[index].state = app == null ? AppChoiceState.EMPTY : AppChoiceState.CHOSEN;
        activity.chosenItems[index] = app;
    }
}
