/*
 * Concrete use case that adds a result store, a callback slot, a proxy built with itself and kind
 * 1, and the JOB_RESULT event type.
 */
package app.speedtest

import android.app.Application
import app.jobs.JobType
import app.sdk.ResultStore
import g1.OnVideoTestListenerProxy

class SpeedTestUseCase(
    context: Application
) : SpeedTestUseCaseBase(context) {

    var resultStore: ResultStore? = null

    val resultHandler = OnVideoTestListenerProxy(this, 1)

    var listener: UseCaseCallback? = null
    val eventType: JobType = JobType.JOB_RESULT
}
