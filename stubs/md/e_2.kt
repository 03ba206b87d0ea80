package md

import okio.Sink
import okio.blackholeSink

/** Okio's blackhole sink under its shortened name: writes go nowhere. */
class e_2 : Sink by blackholeSink()
