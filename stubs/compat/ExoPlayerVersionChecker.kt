package compat

/** Stand-in; TimeSource only keeps it as its target. */
class ExoPlayerVersionChecker
