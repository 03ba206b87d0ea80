package f1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Shortened RecyclerView.ViewHolder: a = itemView. */
public abstract class m1_2 extends RecyclerView.ViewHolder {
    public final View a;

    public m1_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }
}
