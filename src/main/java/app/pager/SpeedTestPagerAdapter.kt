/*
 * Feeds ViewPager2 its pages, building a new fragment for a position whenever the pager asks for
 * one.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.coveragemap.ui.CardController
import speedtest.ui.HistoryFragment
import speedtest.ui.SpeedtestFragment
import ui.map.MapFragment

class SpeedTestPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * Must match createFragment, where every position from 3 up yields the history page.
     */
    override fun getItemCount(): Int = 4

    /** The tabs in order: speed test, results map, coverage map, history. */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> SpeedtestFragment()
        1 -> MapFragment()
        2 -> CardController()
        else -> HistoryFragment()
    }
}
