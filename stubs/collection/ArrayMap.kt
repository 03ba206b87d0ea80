package collection

/** AndroidX's ArrayMap under its shortened name. */
typealias ArrayMap<K, V> = androidx.collection.ArrayMap<K, V>
