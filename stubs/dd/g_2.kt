package dd

/** OkHttp's DiskLruCache under its shortened name. */
typealias g_2 = okhttp3.internal.cache.DiskLruCache
