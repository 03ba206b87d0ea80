package app.hpack

import md.ByteString

/** The HPACK static header table and each name's first index, taken from OkHttp's Hpack. */
object StaticTable {
    val headers: Array<Header> = okhttp3.internal.http2.Hpack.STATIC_HEADER_TABLE
        .map { Header(ByteString(it.name.toByteArray()), ByteString(it.value.toByteArray())) }
        .toTypedArray()

    val nameToFirstIndex: Map<ByteString, Int> = LinkedHashMap<ByteString, Int>().apply {
        headers.forEachIndexed { index, header -> if (header.name !in this) put(header.name, index) }
    }
}
