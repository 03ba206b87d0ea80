package f1;

import androidx.recyclerview.widget.RecyclerView;

/** Shortened ItemTouchHelper item-touch listener (the library's own one does the work). */
public final class u_2 extends RecyclerView.SimpleOnItemTouchListener {
}
