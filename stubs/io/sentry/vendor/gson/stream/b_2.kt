package io.sentry.vendor.gson.stream

typealias b_2 = JsonWriter
