package l

/** AndroidX SafeIterableMap's iterator under its shortened name. */
typealias e_2 = Iterator<*>
