package app.hpack

/** The HPACK Huffman code table (codes and their bit lengths), read from OkHttp's own table. */
object Huffman {
    private val table = okhttp3.internal.http2.Huffman::class.java

    val codes: IntArray = table.getDeclaredField("CODES").apply { isAccessible = true }.get(null) as IntArray
    val lengths: ByteArray = table.getDeclaredField("CODE_BIT_COUNTS").apply { isAccessible = true }.get(null) as ByteArray
}
