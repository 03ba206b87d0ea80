package status

import app.netconfig.VideoConfig

/**
 * The config a job runs with; [state] holds the parts the jobs read.
 */
class ActiveTask(val state: JobConfig)

/** The parts of the task config the jobs read. */
class JobConfig(val videoConfig: VideoConfig)
