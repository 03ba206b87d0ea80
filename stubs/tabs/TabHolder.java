package tabs;

import android.graphics.drawable.Drawable;

/** Stand-in with only the member b_2 (kind 11) reads. */
public abstract class TabHolder {
    public Drawable mediator;
}
