package bytes

import okio.Buffer

/** Okio's Buffer in the form Moshi's writer calls it. */
class ByteQueue {
    private val buffer = Buffer()

    val size: Long get() = buffer.size

    fun writeByte(b: Int) { buffer.writeByte(b) }
    fun writeUtf8(s: String) { buffer.writeUtf8(s) }
    fun writeUtf8Range(begin: Int, end: Int, s: String) { buffer.writeUtf8(s, begin, end) }
    fun readByte(): Byte = buffer.readByte()
    fun readBytes(count: Long): Bytes = buffer.readByteString(count)
}
