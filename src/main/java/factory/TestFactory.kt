package factory

import traffic.DateTimeRepository
import java.util.concurrent.ThreadFactory

/** What a measurement needs for its own threads: the traffic tagger and the thread factory. */
class TestFactory(val dateTimeRepository: DateTimeRepository, val threadFactory: ThreadFactory) {
    /** What the video resource getters take: first a DateTimeRepository, second a Holder, third the HTTP client. */
    var resourceGetterDependencies = app.util3.Holder(speedtest.DateTimeRepository(), app.util3.Holder(null, null), app.http.HttpClient())
}
