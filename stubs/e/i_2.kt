package e

/** AppCompat's DrawableContainerCompat under its shortened name. */
typealias i_2 = androidx.appcompat.graphics.drawable.DrawableContainerCompat
