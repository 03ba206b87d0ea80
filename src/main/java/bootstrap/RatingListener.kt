/*
 * Starts the SDK by running a kind-26 DataSubmitTask directly on the calling thread, with the
 * application and the key.
 */
package bootstrap

import android.app.Application
import app.core.DataSubmitTask

/** The SDK's start with an api key: the same start-up RaltaTiaSdk hands the key to (DataSubmitTask kind 26). */
object RatingListener {
    @JvmStatic
    fun initialise(application: Application, apiKey: String) = DataSubmitTask(26, application, apiKey).run()
}
