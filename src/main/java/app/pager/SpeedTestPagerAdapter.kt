package app.pager

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SpeedTestPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * The pager always exposes exactly four pages; adding a page means changing this count.
     */
    override fun getItemCount(): Int = 4
}
