package pager;

/** AndroidX ViewPager2's page-move accessibility provider under a shortened name: its pager. */
public class PagerHolder {
    public androidx.viewpager2.widget.ViewPager2 viewPager;
}
