/*
 * Turns filter settings into a network-type value whose form depends on the mode chosen at
 * construction. FOR_MAP mode gives a list of generation codes for map requests. Any other mode
 * gives a slash-joined label for display.
 */
package app.coverage

import java.io.Serializable
import app.speedtest.mapping.Converter

class NetworkTypeFormatter(private val type: Int) : Converter<CoverageMapFilterSettings, Serializable> {

    override fun convert(input: CoverageMapFilterSettings): Serializable {
        return when (type) {
            // Each selected generation adds its digit, and 2G/3G adds two. All flags set gives [2,
            // 3, 4, 5], and none set gives an empty list.
            FOR_MAP -> {
                val networkTypeCodes = arrayListOf<String>()
                if (input.is2g3gSelected) {
                    networkTypeCodes.add("2")
                    networkTypeCodes.add("3")
                }
                if (input.is4gSelected) {
                    networkTypeCodes.add("4")
                }
                if (input.is5gSelected) {
                    networkTypeCodes.add("5")
                }

                networkTypeCodes
            }

            else -> {
                // A slash goes in only when an earlier part is present. 4G and 5G alone give
                // "4G/5G", and nothing selected gives an empty string.
                val networkType = StringBuilder()
                if (input.is2g3gSelected) {
                    networkType.append("2G/3G")
                }

                if (input.is4gSelected) {
                    if (input.is2g3gSelected) {
                        networkType.append("/")
                    }
                    networkType.append("4G")
                }

                if (input.is5gSelected) {
                    if (input.is4gSelected || input.is2g3gSelected) {
                        networkType.append("/")
                    }
                    networkType.append("5G")
                }

                networkType.toString()
            }
        }
    }

    companion object {
        const val FOR_MAP = 0
    }
}
