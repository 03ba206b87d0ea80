package viewcompat

/** Shortened AndroidX names: hand on to androidx.core. */
typealias ViewCompat = androidx.core.view.ViewCompat
typealias ViewCompatApi16 = androidx.core.view.ViewCompat
typealias ViewCompatApi17 = androidx.core.view.ViewCompat
typealias WindowInsetsCompat = androidx.core.view.WindowInsetsCompat
typealias OnApplyWindowInsetsListener = androidx.core.view.OnApplyWindowInsetsListener
