package bytes

/** Moshi's JsonReader.Options: the strings and their encoded bytes (Okio's Options). */
class ByteOptions private constructor(val options: okio.Options) {
    companion object {
        @JvmStatic
        fun of(vararg bytes: Bytes?): ByteOptions = ByteOptions(okio.Options.of(*bytes.map { it!! }.toTypedArray()))
    }
}
