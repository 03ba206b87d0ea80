package f1;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * RecyclerView with the shortened members that HistoryFragment's inlined ItemTouchHelper attach
 * touches: X = removeItemDecoration, g = addItemDecoration, B the item-touch listeners, C the
 * intercepting one, N the child-attach listeners. g hands an ItemTouchHelper to the library's own
 * attachToRecyclerView, which registers the decoration, listeners and gesture detector for real;
 * B, C and N then only keep the inlined code's copies.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public final ArrayList<OnItemTouchListener> B = new ArrayList<>();
    public OnItemTouchListener C;
    public ArrayList<OnChildAttachStateChangeListener> N;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void X(ItemDecoration decoration) {
        if (decoration instanceof androidx.recyclerview.widget.ItemTouchHelper) {
            ((androidx.recyclerview.widget.ItemTouchHelper) decoration).attachToRecyclerView(null);
        } else {
            removeItemDecoration(decoration);
        }
    }

    public void g(ItemDecoration decoration) {
        if (decoration instanceof androidx.recyclerview.widget.ItemTouchHelper) {
            ((androidx.recyclerview.widget.ItemTouchHelper) decoration).attachToRecyclerView(this);
        } else {
            addItemDecoration(decoration);
        }
    }
}
