/*
 * Holds a city's names and coordinates, and derives an Android Location and a label from them.
 */
package app.coverage

import android.location.Location

data class City(val countryName: String, val name: String,
                val asciiName: String, val region: String,
                val latitude: Double, val longitude: Double) {
    val location = Location("city").apply {
        setLatitude(latitude)
        setLongitude(longitude)
    }

    /**
     * Uses the country name, not the city name: a blank region gives "France", and region
     * "Normandy" gives "France, Normandy".
     */
    val displayName = countryName + (if (region.isNotBlank()) ", $region" else "")
}
