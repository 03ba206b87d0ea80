// Okio's Buffer under a shortened name: hands the work on to okio.Buffer.
package md

class g_2 {
    val buffer = okio.Buffer()

    fun u0(text: String): g_2 {
        buffer.writeUtf8(text)
        return this
    }
}
