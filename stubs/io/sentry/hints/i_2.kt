package io.sentry.hints

import scheduling.TaskBundleMapper

/** Shortened name of the alarm scheduler's task-extras mapper (AlarmScheduler's alarmManagerJobDataMapper). */
class i_2 : TaskBundleMapper()
