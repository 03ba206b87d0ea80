/*
 * Holds the context and the two SdkClient listeners that a concrete service connector notifies;
 * both are null until assigned.
 */
package app.speedtest

import android.content.Context
import mc.SdkClient

/** A connection to one of the task SDK's services and the client told about it. */
abstract class ServiceConnector(val context: Context) {
    var connectionListener: SdkClient? = null
    var resultListener: SdkClient? = null
}
