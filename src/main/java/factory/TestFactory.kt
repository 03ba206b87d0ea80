/*
 * Bundles what a measurement uses to run its own threads and, for the video test, the parts built
 * on the application context. The service-state and connection parts are created lazily from
 * context, so they are only built, and the application is only needed, when they are first read.
 */
package factory

import android.content.Context
import android.telephony.PhoneStateListener
import detectors.ServiceStateDetector
import device.LoggingExceptionHandler
import repository.ConnectionRepository
import traffic.DateTimeRepository
import java.util.concurrent.ThreadFactory

/** What a measurement needs for its own threads: the traffic tagger and the thread factory. */
class TestFactory @JvmOverloads constructor(val dateTimeRepository: DateTimeRepository, val threadFactory: ThreadFactory, private val application: Context? = null) {
    /** The video test's parts, on the application context that only the video job passes. */
    val context: Context get() = application!!
    /**
     * Reading this or connectionRepository when no application was passed throws a
     * NullPointerException from the !! in context.
     */
    val serviceStateDetectorFactory by lazy { ServiceStateDetector.Factory(context) }
    @Suppress("DEPRECATION")
    val serviceStateConfig = PhoneStateListener.LISTEN_SERVICE_STATE
    /** Nothing of the video test is kept in storage. */
    val storageRepository: Any? = null
    val connectionRepository by lazy { ConnectionRepository(context) }
    /** What the test's handler threads do with their failures: log them. */
    val threadRepository: Thread.UncaughtExceptionHandler = LoggingExceptionHandler()
    /** What the video resource getters take: first a DateTimeRepository, second a Holder, third the HTTP client. */
    var resourceGetterDependencies = app.util3.Holder(speedtest.DateTimeRepository(), app.util3.Holder(null, null), app.http.HttpClient())
}
