package io.sentry

/** Shortened Sentry names: hand on to the library. */
typealias g1_2 = JsonObjectWriter
typealias g3_2 = SentryLevel
typealias h1_2 = JsonSerializable
typealias w1_2 = ObjectWriter
typealias r2_2 = SentryDate
