package io.sentry.android.core

/** Shortened Sentry name: the hint that asks for scope data to be applied. */
typealias h0_2 = io.sentry.hints.ApplyScopeData
