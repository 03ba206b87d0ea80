package i

/** AppCompat's MenuBuilder under its shortened name. */
typealias o_2 = androidx.appcompat.view.menu.MenuBuilder
