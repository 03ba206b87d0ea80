package app.hpack

import md.ByteString

/** OkHttp's HTTP/2 header (name, value) on the shortened okio ByteString; hpackSize counts 32 bytes of overhead. */
class Header(val name: ByteString, val value: ByteString) {
    val hpackSize: Int = 32 + name.size() + value.size()

    companion object {
        val pseudoPrefix = ByteString(":".toByteArray())
        val responseStatus = ByteString(":status".toByteArray())
    }
}
