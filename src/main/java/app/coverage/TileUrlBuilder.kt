/*
 * Builds the query URL for one coverage tile from device identifiers, filter settings and the
 * tile's zoom and x/y position. The device fields are fixed at construction. Each buildUrl call
 * copies them into a fresh map, adds the palette, network and tile keys, and appends one
 * netwkType[] entry for each selected generation. The URL is percent-decoded before it is
 * returned.
 */
package app.coverage

import android.net.Uri
import java.net.URLDecoder

class TileUrlBuilder(deviceInfo:DeviceInfo) {
    private val params: MutableMap<String, String> = mutableMapOf(
        "client" to "android",
        "version_code" to deviceInfo.versionCode,
        "device_id" to deviceInfo.deviceId,
        "device_type" to deviceInfo.deviceType,
        "api_level" to deviceInfo.apiLevel.toString()
    )

    fun buildUrl(
        tileParams: SpeedTestSettings,
        coverageMapFilterSettings: CoverageMapFilterSettings
    ): String {

        // Copying leaves the constructor's map unchanged from one call to the next.
        val newParams = mutableMapOf<String, String>()
        newParams.putAll(params)

        // This local map shadows the field named params for the rest of the method.
        val params = mutableMapOf<String, String>()
        // Color-blind friendly palette
        if (coverageMapFilterSettings.isColorBlindMap) {
            params.put("cmap", "linear(b35806 22.5%,542788 45%)")
        }
        // An ID of 0 is sent as netwkID=all. Any other value, for example 310, is sent as its
        // number.
        if (coverageMapFilterSettings.selectedNetworkId != 0) {
            params.put("netwkID", coverageMapFilterSettings.selectedNetworkId.toString())
        } else {
            params.put("netwkID", "all")
        }

        newParams.putAll(params)

        newParams.putAll(mutableMapOf(
                "zoom" to tileParams.zoom.toString(),
                "x" to tileParams.x.toString(),
                "y" to tileParams.y.toString()))

        // The tile server comes from a setting (CoverageServer); the code named https://tiles-prod.example/.
        val uriBuilder = Uri.parse(CoverageServer.tilesUrl).buildUpon()

        // Each key in the map appears once in the query, in the map's insertion order.
        val iterator = newParams.entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            uriBuilder.appendQueryParameter(key, value)
        }
        // Repeated keys carry several values. With 2G/3G and 5G selected, three netwkType[]
        // entries are added: 2G, 3G and 5G.
        if (coverageMapFilterSettings.is2g3gSelected) {
            uriBuilder.appendQueryParameter("netwkType[]", "2G")
            uriBuilder.appendQueryParameter("netwkType[]", "3G")
        }

        if (coverageMapFilterSettings.is4gSelected) {
            uriBuilder.appendQueryParameter("netwkType[]", "4G")
        }

        if (coverageMapFilterSettings.is5gSelected) {
            uriBuilder.appendQueryParameter("netwkType[]", "5G")
        }

        // Decoding undoes the percent-encoding that appendQueryParameter applied, so the brackets,
        // spaces and % signs appear literally in the returned string.
        return URLDecoder.decode(uriBuilder.build().toString(), "UTF-8")
    }
}
