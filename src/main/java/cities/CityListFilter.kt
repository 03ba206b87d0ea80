/*
 * Empty text returns no cities rather than all of them. Names are lowercased but the text is used
 * as given, so "par" finds Paris while "Par" finds nothing. Matches are sorted by MultiComparator
 * with the location and 3, and at most 10 are returned.
 */
package cities

import app.coverage.City
import app.map2.MultiComparator
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/** The searchable cities: a search text picks the cities whose name starts with it, nearest first. */
class CityListFilter(val data: List<City>) {

    fun filterCities(text: String, location: LatLng): List<City> {
        if (text.isEmpty()) {
            return emptyList()
        }
        return data
            .filter {
                it.name.lowercase(Locale.US).startsWith(text) || it.asciiName.lowercase(Locale.US).startsWith(text)
            }
            .sortedWith(MultiComparator(location, 3))
            .take(MAX_RESULTS)
    }

    companion object {
        private const val MAX_RESULTS = 10
    }
}
