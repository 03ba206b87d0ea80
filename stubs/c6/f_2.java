package c6;

import com.google.android.material.tabs.TabLayout;

/** Material's TabLayout.Tab under its shortened name: d is the tab's position. */
public final class f_2 {
    public final TabLayout.Tab tab;
    public final int d;

    public f_2(TabLayout.Tab tab) {
        this.tab = tab;
        // Read once; TabLayout renumbers its tabs when others are added or removed.
        this.d = tab.getPosition();
    }
}
