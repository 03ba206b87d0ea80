/*
 * Does nothing when a broadcast arrives, because onReceive ignores every intent. The receiver
 * matters only through its filter, which matches the single IS_DATA_COLLECTOR action.
 */
package com.raltatia.sdk.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import receiver.IntentFilterProvider

/**
 * Marks this app as one that carries the data collector: other apps find it by the
 * IS_DATA_COLLECTOR action (the manifest declares it) to agree which one runs the SDK.
 */
class DataCollectorReceiver : BroadcastReceiver(), IntentFilterProvider {
    override fun onReceive(context: Context?, intent: Intent?) {}

    override fun intentFilter(): IntentFilter = IntentFilter("com.runningsdk.action.IS_DATA_COLLECTOR")
}
