package u0;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

/** DrawerLayout's drag callback under a shortened name: p its drag helper, o the edge gravity, r the drawer layout. */
public final class f_2 {
    public final ViewDragHelper p;
    public final int o;
    public final DrawerLayout r;

    public f_2(DrawerLayout layout, ViewDragHelper helper, int gravity) {
        this.r = layout;
        this.p = helper;
        this.o = gravity;
    }
}
