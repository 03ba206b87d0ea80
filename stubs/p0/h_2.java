package p0;

import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

/** ListViewCompat under a shortened name: b scrolls the list by y pixels. */
public final class h_2 {
    private h_2() {}

    public static void b(ListView list, int y) {
        ListViewCompat.scrollListBy(list, y);
    }
}
