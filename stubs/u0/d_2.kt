package u0

/** AndroidX DrawerLayout.LayoutParams under its shortened name. */
typealias d_2 = androidx.drawerlayout.widget.DrawerLayout.LayoutParams
