/*
 * Keeps one AlarmManager alarm that broadcasts a task's converted event every 180000 ms, starting
 * at the task's execution time. All three pipeline methods get their PendingIntent from
 * createPendingIntent, which always uses the same request code and action. As a result only one
 * such alarm exists, and scheduling another task replaces it. DeviceSdk and the exact-alarm
 * permission decide between setRepeating and setInexactRepeating, and exceptions from most
 * branches go to the crash reporter.
 */
package app.sdk

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import crash.CrashReporter
import jobdata.PresenterEvent
import device.DeviceSdk
import app.speedtest.mapping.BidirectionalConverter
import taskmodel.LongRunningPipeline
import taskmodel.Task

/**
 * Schedules repeating alarms that run long-running tasks.
 */
class LongRunningAlarmScheduler constructor(
    context: Application,
    val alarmManager: AlarmManager,
    val alarmManagerJobDataMapper: BidirectionalConverter<PresenterEvent, Bundle>,
    val deviceSdk: DeviceSdk,
    val crashReporter: CrashReporter,
) : LongRunningPipeline {

    val context: Context = context

    override fun schedule(task: Task, isReschedule: Boolean) {
        val pendingIntent: PendingIntent = createPendingIntent(task)

        val taskStartTimeMillis: Long = task.schedule.executionTimeMillis
        task.logTag()

        // True only when sdkInt is below 19. It is checked after the permission branch, so it
        // decides only for devices without exact-alarm permission support.
        val isDozeMode = deviceSdk.sdkInt < 19

        when {
            deviceSdk.supportsExactAlarmPermission() -> {
                // Left false if the permission query throws, which falls back to
                // setInexactRepeating.
                var canScheduleExactAlarms = false
                try {
                    canScheduleExactAlarms = alarmManager.canScheduleExactAlarms()
                    task.logTag()
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
                // A separate try block, so the fallback still runs after a failed permission
                // query.
                try {
                    if (canScheduleExactAlarms) {
                        alarmManager.setRepeating(
                            AlarmManager.RTC,
                            taskStartTimeMillis,
                            180000L,
                            pendingIntent
                        )
                    } else {
                        alarmManager.setInexactRepeating(
                            AlarmManager.RTC,
                            taskStartTimeMillis,
                            180000L,
                            pendingIntent
                        )
                    }
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
            }
            // Unlike the other two branches, this call has no try block, so an exception here
            // reaches the caller.
            isDozeMode -> {
                alarmManager.setInexactRepeating(
                    AlarmManager.RTC,
                    taskStartTimeMillis,
                    180000L,
                    pendingIntent
                )
            }
            else -> {
                try {
                    alarmManager.setRepeating(
                        AlarmManager.RTC,
                        taskStartTimeMillis,
                        180000L,
                        pendingIntent
                    )
                } catch (exception: Exception) {
                    crashReporter.reportException(exception)
                }
            }
        }
    }

    /**
     * stop and unschedule do the same thing: they cancel the shared PendingIntent and its alarm,
     * ending the repeat for whichever task scheduled it last.
     */
    override fun stop(task: Task) {
        task.logTag() + " stop alarm"
        createPendingIntent(task)
            .also {
                it.cancel()
                alarmManager.cancel(it)
            }
    }

    override fun unschedule(task: Task) {
        task.logTag() + " un-schedule alarm"
        createPendingIntent(task)
            .also {
                it.cancel()
                alarmManager.cancel(it)
            }
    }

    /**
     * The request code and action never change, so every task maps to the same PendingIntent and
     * differs only in its extras.
     */
    fun createPendingIntent(task: Task): PendingIntent {
        val eventCommand = PresenterEvent(task)

        val requestCode = 1122334455

        val intent = Intent("com.raltatia.sdk.data.receiver.LONG_RUNNING_ALARM_PIPELINE").apply {
            putExtra(
                "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA",
                alarmManagerJobDataMapper.convert(eventCommand) as Bundle
            )
        }

        // FLAG_UPDATE_CURRENT is used even when cancelling, so a cancel first overwrites the
        // stored extras with this task's data.
        val flags = if (deviceSdk.requiresImmutableFlag()) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            flags
        )
    }
}
