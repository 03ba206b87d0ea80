package predicates

/** Guava's Predicate under its shortened name. */
typealias Filter = com.google.common.base.Predicate<Any?>
