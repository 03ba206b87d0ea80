package c6;

import com.google.android.material.tabs.TabLayout;

/** Material's TabLayout.OnTabSelectedListener under its shortened name: c = selected, a = unselected, b = reselected. */
public interface d_2 extends TabLayout.OnTabSelectedListener {
    void c(f_2 tab);

    void a();

    void b();

    @Override
    default void onTabSelected(TabLayout.Tab tab) {
        c(new f_2(tab));
    }

    /**
     * Material's tab argument is dropped here and in onTabReselected.
     */
    @Override
    default void onTabUnselected(TabLayout.Tab tab) {
        a();
    }

    @Override
    default void onTabReselected(TabLayout.Tab tab) {
        b();
    }
}
