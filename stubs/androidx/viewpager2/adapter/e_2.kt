package androidx.viewpager2.adapter

/** FragmentStateAdapter under its shortened name. */
typealias e_2 = FragmentStateAdapter
