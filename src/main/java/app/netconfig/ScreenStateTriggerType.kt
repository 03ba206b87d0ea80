package app.netconfig

/** A config task's schedule as the SDK config names it; the schedule mapper turns it into a Schedule. */
class ScreenStateTriggerType
