package i

/** AppCompat's MenuBuilder under its shortened name. */
typealias MenuBuilder = androidx.appcompat.view.menu.MenuBuilder
