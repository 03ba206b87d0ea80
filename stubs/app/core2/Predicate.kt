package app.core2

/** Guava's Predicate under its shortened name. */
typealias Predicate = com.google.common.base.Predicate<Any?>
