package bytes

/** Shortened Okio names (Moshi's writer internals): hand on to Okio. */
typealias Bytes = okio.ByteString
