/*
 * Registers one-shot AlarmManager alarms that fire at a task's execution time, and cancels them
 * again. schedule, stop and unschedule each get their PendingIntent from createPendingIntent, and
 * its request code comes from the hash of the task's PresenterEvent name, so a later cancel
 * matches the earlier alarm only when it rebuilds the same request code. DeviceSdk capabilities
 * decide whether the alarm is exact or inexact, and whether it broadcasts the task data or starts
 * a service with a reschedule command. Exceptions from AlarmManager are sent to the crash reporter
 * and are not rethrown.
 */
package app.sdk

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core2.JobIdFactory
import crash.CrashReporter
import io.sentry.hints.i_2
import jobdata.PresenterEvent
import device.DeviceSdk
import app.speedtest.mapping.BidirectionalConverter
import repository.ConfigRepository
import taskmodel.LongRunningPipeline
import taskmodel.Task
import util.BundleUtils

/**
 * alarmManagerJobDataMapper arrives as i_2 and is stored in a field typed as a
 * PresenterEvent-to-Bundle converter, which the broadcast path of createPendingIntent uses for its
 * extra.
 */
class AlarmScheduler constructor(
    context: Application,
    val deviceSdk: DeviceSdk,
    val alarmManager: AlarmManager,
    alarmManagerJobDataMapper: i_2,
    val commandBundleCreator: JobIdFactory,
    val crashReporter: CrashReporter,
    val configRepository: ConfigRepository,
) : LongRunningPipeline {

    val context: Context = context
    val alarmManagerJobDataMapper: BidirectionalConverter<PresenterEvent, Bundle> = alarmManagerJobDataMapper

    /**
     * Builds the PendingIntent with isUnschedule false, so it always gets FLAG_UPDATE_CURRENT, and
     * registers it with RTC at the task's wall-clock time. The branches are tried in order:
     * exact-alarm permission support first, then sdkInt below 19, then all others.
     */
    override fun schedule(task: Task, isReschedule: Boolean) {
        val pendingIntent = createPendingIntent(task, false)

        val taskStartTimeMillis = task.schedule.executionTimeMillis
        task.logTag()

        // True only for sdkInt values below 19. For example, 18 takes the plain set() branch,
        // while 19 on a device without exact-alarm permission support takes setExact.
        val isDozeMode = deviceSdk.sdkInt < 19

        when {
            // Checked before isDozeMode, so the sdkInt test is never reached on devices that
            // report exact-alarm permission support.
            deviceSdk.supportsExactAlarmPermission() -> {
                // Stays false if canScheduleExactAlarms throws, which sends the call to the
                // inexact set() below.
                var canScheduleExactAlarms = false
                try {
                    canScheduleExactAlarms = alarmManager.canScheduleExactAlarms()
                    task.logTag()
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
                // A separate try block, so a failed permission query still lets an alarm be
                // registered.
                try {
                    if (canScheduleExactAlarms) {
                        alarmManager.setExact(
                            AlarmManager.RTC,
                            taskStartTimeMillis,
                            pendingIntent
                        )
                    } else {
                        alarmManager.set(
                            AlarmManager.RTC,
                            taskStartTimeMillis,
                            pendingIntent
                        )
                    }
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
            }
            isDozeMode -> {
                alarmManager.set(
                    AlarmManager.RTC,
                    taskStartTimeMillis,
                    pendingIntent
                )
            }
            else -> {
                // A failure here is reported and swallowed, so schedule returns normally even when
                // no alarm was set.
                try {
                    alarmManager.setExact(
                        AlarmManager.RTC,
                        taskStartTimeMillis,
                        pendingIntent
                    )
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
            }
        }
    }

    /**
     * Rebuilds the PendingIntent with isUnschedule true and cancels both the PendingIntent itself
     * and any alarm registered with it.
     */
    override fun stop(task: Task) {
        task.logTag() + " stop alarm"
        createPendingIntent(task, true)
            .also {
                it.cancel()
                alarmManager.cancel(it)
            }
    }

    /**
     * Same steps as stop. The request code rebuilt from the task's event name is what lets this
     * cancel reach the alarm set in schedule.
     */
    override fun unschedule(task: Task) {
        task.logTag() + " unschedule alarm"
        createPendingIntent(task, true)
            .also {
                it.cancel()
                alarmManager.cancel(it)
            }
    }

    /**
     * PendingIntent identity is the request code plus the intent's action and target, and extras
     * are not part of it. Two tasks whose event names hash equally therefore share one
     * PendingIntent.
     */
    fun createPendingIntent(task: Task, isUnschedule: Boolean): PendingIntent {
        val eventCommand = PresenterEvent(task)
        // Holds the event's name, which is used only through its hashCode as the request code.
        val jobDataBundle = eventCommand.name

        val keepPendingIntent = configRepository.config.taskConfig.schedulingConfig.keepPendingIntent

        // FLAG_CANCEL_CURRENT only when unscheduling with keepPendingIntent false. Every other
        // case uses FLAG_UPDATE_CURRENT; for example, isUnschedule true with keepPendingIntent
        // true still gives FLAG_UPDATE_CURRENT.
        var flags = when {
            isUnschedule && !keepPendingIntent -> PendingIntent.FLAG_CANCEL_CURRENT
            else -> PendingIntent.FLAG_UPDATE_CURRENT
        }

        // OR-ed onto whichever flag was chosen above.
        if (deviceSdk.requiresImmutableFlag()) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }

        // The broadcast path carries the converted task event as an extra. The service path
        // carries only an EXECUTION_TYPE of RESCHEDULE_TASKS, which commandBundleCreator turns
        // into the Intent to start.
        return if (deviceSdk.usesAlarmBroadcasts()) {
            Intent("com.raltatia.sdk.data.receiver.ALARM_PIPELINE").apply {
                putExtra(
                    "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA",
                    alarmManagerJobDataMapper.convert(eventCommand) as Bundle
                )
            }.let {
                PendingIntent.getBroadcast(context, jobDataBundle.hashCode(), it, flags)
            }
        } else {
            val bundle = Bundle()
            BundleUtils.putEnum(bundle, "EXECUTION_TYPE", ExecutionType.RESCHEDULE_TASKS)
            PendingIntent.getService(
                context,
                jobDataBundle.hashCode(),
                commandBundleCreator.createCommandBundle(
                    context,
                    bundle
                ),
                flags
            )
        }
    }
}
