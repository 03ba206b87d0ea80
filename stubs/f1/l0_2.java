package f1;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shortened RecyclerView.Adapter: a() = getItemCount, c() = getItemViewType, e() = onBindViewHolder,
 * f() = onCreateViewHolder; each hands on to the library's method.
 */
public abstract class l0_2 extends RecyclerView.Adapter<m1_2> {

    public abstract int a();

    public int c(int position) {
        return 0;
    }

    public abstract void e(m1_2 viewHolder, int position);

    public abstract m1_2 f(RecyclerView parent, int viewType);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final int getItemViewType(int position) {
        return c(position);
    }

    @Override
    public final void onBindViewHolder(m1_2 holder, int position) {
        e(holder, position);
    }

    @Override
    public final m1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return f((RecyclerView) parent, viewType);
    }
}
