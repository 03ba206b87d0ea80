package app.core2

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Builds the intents that carry a command to the task SDK's service in this app.
 */
class JobIdFactory {
    fun createCommandBundle(context: Context, bundle: Bundle): Intent =
        Intent(ACTION_EXECUTE).setPackage(context.packageName).putExtras(bundle)

    companion object {
        const val ACTION_EXECUTE = "com.raltatia.sdk.data.service.EXECUTE"
    }
}
