package io.sentry.hints

/** Shortened Sentry hint names: hand on to the library. */
typealias b_2 = Backfillable
typealias d_2 = Cached
typealias e_2 = EventDropReason
