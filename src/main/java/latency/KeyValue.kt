package latency

/** One (value, key) parameter of a recorded event. */
class KeyValue(@JvmField val value: Any?, @JvmField val key: String)
