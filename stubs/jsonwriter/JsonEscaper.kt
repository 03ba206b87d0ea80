package jsonwriter

/** Moshi's JSON string escapes (private there): the replacement for each ASCII code, null when none. */
object JsonEscaper {
    @JvmStatic
    val replacementChars: Array<String?> = arrayOfNulls<String>(128).apply {
        for (i in 0..0x1f) this[i] = String.format("\\u%04x", i)
        this['"'.code] = "\\\""
        this['\\'.code] = "\\\\"
        this['\t'.code] = "\\t"
        this['\b'.code] = "\\b"
        this['\n'.code] = "\\n"
        this['\r'.code] = "\\r"
        this[12] = "\\f"
    }
}
