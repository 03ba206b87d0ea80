package factory

/** Stand-in; TimeSource only keeps it as its target. */
class DependencyFactory
