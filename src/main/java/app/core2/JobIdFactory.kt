/*
 * Command intents are addressed by action, and setPackage restricts delivery to this app's own
 * components. Each trigger source gets its own receiver. Only the connection-changed source gets
 * the dispatching receiver instead of a TriggerReceiver, and only when a connectivity handler was
 * supplied.
 */
package app.core2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.content.BroadcastReceiver
import receiver.TriggerReceiver
import trigger.TriggerDataSource

/**
 * Builds the intents that carry a command to the task SDK's service in this app.
 */
class JobIdFactory(private val connectivityHandler: n9.ConnectivityHandler? = null) {
    /**
     * The bundle's extras are copied onto the intent; an empty bundle adds none.
     */
    fun createCommandBundle(context: Context, bundle: Bundle): Intent =
        Intent(ACTION_EXECUTE).setPackage(context.packageName).putExtras(bundle)

    // The code's hidden strings stay encoded (GUIDE "Hidden strings"): no decoder is written.
    fun decodeBase64(text: String): ByteArray =
        throw UnsupportedOperationException("the code's hidden strings stay encoded")

    /**
     * One receiver per trigger source: it listens for the source's broadcasts and re-evaluates it; the
     * connection-changed source's is the connectivity receiver (DispatchingReceiver kind 5), which feeds its repository.
     */
    fun createReceiver(receiverType: TriggerDataSource): BroadcastReceiver =
        if (receiverType is trigger.ConnectionChangedTrigger && connectivityHandler != null) app.core.DispatchingReceiver(connectivityHandler, 5)
        else TriggerReceiver(receiverType)

    /**
     * createDefaultConfig builds a new config on every call, so callers can change theirs without
     * affecting anyone else's.
     */
    companion object {
        const val ACTION_EXECUTE = "com.raltatia.sdk.data.service.EXECUTE"

        /** The measurement config before a downloaded one is mapped. */
        @JvmStatic
        fun createDefaultConfig() = app.netconfig.MeasurementConfig()
    }
}
