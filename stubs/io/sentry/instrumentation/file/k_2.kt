@file:JvmName("K2Writer")

package io.sentry.instrumentation.file

import java.io.File
import java.io.Writer

/** Shortened SentryFileWriter construction: hands the work to the library. */
fun k_2(file: File, flags: Int): Writer = SentryFileWriter(file)
