package status

/**
 * The config a job runs with; [state] holds the parts the jobs read.
 */
class ActiveTask(val state: JobConfig)
