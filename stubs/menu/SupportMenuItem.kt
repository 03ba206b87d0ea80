package menu

/** AndroidX core's SupportMenuItem under its shortened name. */
typealias SupportMenuItem = androidx.core.internal.view.SupportMenuItem
