/*
 * Looks a platform up by exact, case-sensitive name, taking the first provider in declaration
 * order that matches.
 */
package net.ixlefen

/**
 * The companion of [CdnProvider]: finds a platform by its name, UNKNOWN when none matches.
 */
class VideoPlatformParser {
    fun fromName(name: String): CdnProvider =
        CdnProvider.values().firstOrNull { it.platformName == name } ?: CdnProvider.UNKNOWN
}
