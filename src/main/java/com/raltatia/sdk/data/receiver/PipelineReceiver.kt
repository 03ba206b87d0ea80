/*
 * Turns an alarm broadcast back into a PresenterEvent with the injected converter, then schedules
 * that event's task on one of two pipelines chosen by the intent's action. A broadcast without the
 * extra bundle is dropped silently, and so is one the converter cannot read back.
 */
package com.raltatia.sdk.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.speedtest.mapping.BidirectionalConverter
import jobdata.PresenterEvent
import receiver.IntentFilterProvider
import taskmodel.LongRunningPipeline

/**
 * Receives the task alarms (AlarmScheduler's ALARM_PIPELINE, LongRunningAlarmScheduler's
 * LONG_RUNNING_ALARM_PIPELINE): the alarm's task, read back from its extras, goes to the pipeline of
 * its action.
 */
class PipelineReceiver(
    private val alarmManagerJobDataMapper: BidirectionalConverter<PresenterEvent, Bundle>,
    private val pipeline: LongRunningPipeline,
    private val longRunningPipeline: LongRunningPipeline,
) : BroadcastReceiver(), IntentFilterProvider {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing EXTRA_PIPELINE_DATA bundle ends here, with nothing scheduled.
        val bundle = intent?.getBundleExtra(EXTRA_PIPELINE_DATA) ?: return
        // A null from reverse also ends here. Only ACTION_LONG_RUNNING goes to
        // longRunningPipeline; ACTION, or any other action that gets this far, goes to pipeline.
        val event = alarmManagerJobDataMapper.reverse(bundle) ?: return
        (if (intent.action == ACTION_LONG_RUNNING) longRunningPipeline else pipeline).schedule(event.task)
    }

    /**
     * Both actions go into one filter, so a single registration receives either alarm.
     */
    override fun intentFilter(): IntentFilter = IntentFilter(ACTION).apply { addAction(ACTION_LONG_RUNNING) }

    companion object {
        const val ACTION = "com.raltatia.sdk.data.receiver.ALARM_PIPELINE"
        const val ACTION_LONG_RUNNING = "com.raltatia.sdk.data.receiver.LONG_RUNNING_ALARM_PIPELINE"
        const val EXTRA_PIPELINE_DATA = "com.raltatia.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA"
    }
}
