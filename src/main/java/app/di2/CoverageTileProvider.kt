/*
 * Supplies Google Maps tiles for the coverage overlay: each request wraps the coordinates in
 * SpeedTestSettings, has the renderer's service factory load the tile with the current filter
 * settings, then renders the stream into a square tile. The filter settings are mutable and read
 * anew on every request.
 */
package app.di2

import app.coverage.CoverageMapFilterSettings
import app.coverage.SpeedTestSettings
import app.coverage.TileRenderer
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

/**
 * Width and height in pixels of every tile returned.
 */
private const val TILE_SIZE = 256

class CoverageTileProvider(val tileFactory: TileRenderer) : TileProvider {
    var coverageMapFilterSettings = CoverageMapFilterSettings(
        true,
        true,
        false,
        false,
        0,
        "",
        "",
    )

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val params = SpeedTestSettings(x, y, zoom)
        val inputStream = tileFactory.getServiceFactory().loadTile(params, this.coverageMapFilterSettings)
        // The stream may be null when the download failed; the renderer still gets called.
        return inputStream.use { stream ->
            Tile(TILE_SIZE, TILE_SIZE, tileFactory.renderTile(stream))
        }
    }
}
