/*
 * The URLs are rebuilt on each read, so a changed system property applies to the next request.
 * Trailing slashes are trimmed, so a base given as "host/" still yields "host/tiles".
 */
package app.coverage

/**
 * Where the coverage data comes from: the operator list and the map tiles. A setting (system
 * property `meteor.coverage.url`) names the server; it defaults to a local one.
 */
object CoverageServer {
    val baseUrl: String get() = System.getProperty("meteor.coverage.url", "http://127.0.0.1:8097").trimEnd('/')

    /** Tile requests carry their zoom, x, y and filters as query parameters. */
    val tilesUrl: String get() = "$baseUrl/tiles"

    /** Answers `{"content":{"networks":[...]}}`. */
    val networksUrl: String get() = "$baseUrl/networks"
}
