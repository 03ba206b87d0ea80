/*
 * Shared use-case state: a loosely typed test holder, an SDK controller, an active flag and the
 * application context.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import z9.SdkController

abstract class SpeedTestUseCaseBase(context: Application) {

    var testHolder: Any? = null

    var testRunner: SdkController? = null

    var active: Boolean = false

    val appContext: Context = context
}
