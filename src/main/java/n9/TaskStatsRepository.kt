package n9

/** The SDK's per-task statistics store that each task is given; nothing reads or writes it yet. */
class TaskStatsRepository
