package io.sentry.instrumentation.file

/** Shortened Sentry names: the library's instrumented file streams. */
typealias e_2 = SentryFileInputStream
typealias k_2 = SentryFileWriter
