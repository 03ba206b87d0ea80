package s1;

import androidx.viewpager.widget.ViewPager;

/** Shortened ViewPager.OnPageChangeListener: a scroll state changed, b page selected, c page scrolled. */
public interface f_2 extends ViewPager.OnPageChangeListener {
    void a(int state);

    void b(int position);

    void c(int position, float offset);

    @Override
    default void onPageScrollStateChanged(int state) {
        a(state);
    }

    @Override
    default void onPageSelected(int position) {
        b(position);
    }

    /**
     * The offsetPixels that ViewPager passes here never reaches c.
     */
    @Override
    default void onPageScrolled(int position, float offset, int offsetPixels) {
        c(position, offset);
    }
}
