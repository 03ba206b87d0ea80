/*
 * Builds an explicit service intent: the component pairs the calling app's package name with the
 * task service's class name, so the intent resolves only inside this app. The caller's extras are
 * copied onto it.
 */
package a4

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Builds the intent that binds the task SDK's service. The service is named by class in the app's
 * own package, as the SDK declares it in the manifest; the bundle tells it which binder to return.
 */
class JobIdFactory(val kind: Int) {

    companion object {
        const val TASK_SERVICE = "com.raltatia.sdk.data.task.TaskSdkService"

        @JvmStatic
        fun createServiceIntent(context: Context, extras: Bundle): Intent =
            Intent().setComponent(ComponentName(context.packageName, TASK_SERVICE)).putExtras(extras)
    }
}
