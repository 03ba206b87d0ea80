package app.util2

/** The set type union() takes. */
typealias SetSource = Set<Any?>
