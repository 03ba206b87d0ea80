package collection

/** AndroidX's SimpleArrayMap under its shortened name. */
typealias SimpleMap = androidx.collection.SimpleArrayMap<Any?, Any?>
