package app.db

/** AppCompat's MenuItemWrapperICS under its shortened name. */
typealias MenuItemWrapper = androidx.appcompat.view.menu.MenuItemWrapperICS
