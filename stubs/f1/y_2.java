package f1;

import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;

/**
 * Shortened ItemTouchHelper with the fields its inlined attachToRecyclerView reads and writes:
 * r the list, B the touch listener, p the recover animations, m (a = clearView of the callback),
 * x/y the overdraw child, t the velocity tracker, A/z the gesture listener and detector, f/g the
 * swipe escape velocities, q the touch slop. The attach itself is done by the library (see
 * f1.RecyclerView.g).
 */
public class y_2 extends ItemTouchHelper {
    public final Callback callback;
    public RecyclerView r;
    public final u_2 B = new u_2();
    public final ArrayList<v_2> p = new ArrayList<>();
    public final y_2 m = this;
    public View x;
    public int y = -1;
    public VelocityTracker t;
    public x_2 A;
    public GestureDetectorCompat z;
    public float f;
    public float g;
    public int q;

    public y_2(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public void a(m1_2 viewHolder) {
        callback.clearView(r, viewHolder);
    }
}
