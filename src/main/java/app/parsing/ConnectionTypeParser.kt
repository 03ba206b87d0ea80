/*
 * Matches exact enum names, case-sensitively; null or unmatched input gives UNKNOWN.
 */
package app.parsing

object ConnectionTypeParser {
    fun parse(name: String?) =
        NetworkGeneration.values().find { it.name == name } ?: NetworkGeneration.UNKNOWN
}
