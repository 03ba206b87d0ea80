package app.core2

/** Rounds the device's memory figures; DateTimeRepository keeps it beside the ActivityManager. */
class MemoryRounding
