package datausage

/** Stand-in; TimeSource only keeps it as its target. */
class DataUsageLimitsRepository
