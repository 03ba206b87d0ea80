package factory

import traffic.DateTimeRepository
import java.util.concurrent.ThreadFactory

/** What a measurement needs for its own threads: the traffic tagger and the thread factory. */
class TestFactory(val dateTimeRepository: DateTimeRepository, val threadFactory: ThreadFactory)
