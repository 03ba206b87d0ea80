/*
 * Backs a city search dropdown with an ArrayAdapter whose shown rows come from filteredCityList,
 * not from the list handed to the superclass. getFilter returns a CursorSuggestionFilter built
 * around this adapter, and getCount, getItem and getView all read filteredCityList, so only what
 * ends up in that list is displayed.
 */
package app.coveragemap.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import app.coverage.City
import app.search.CursorSuggestionFilter
import cities.CityListFilter
import com.google.android.gms.maps.model.LatLng
import meteor.test.and.grade.internet.connection.speed.R

class CitySearchAdapter(
    context: Context,
    val cityListFilter: CityListFilter
) : ArrayAdapter<City>(context, R.layout.search_view_result_row, cityListFilter.data as List<City>) {
    val lock = Any()
    val filteredCityList: ArrayList<City> = ArrayList()
    var location = LatLng(0.0, 0.0)

    override fun getFilter(): Filter {
        return CursorSuggestionFilter(this)
    }

    /**
     * The return type is nullable, but a position outside filteredCityList throws rather than
     * returning null.
     */
    override fun getItem(position: Int): City? {
        return filteredCityList[position]
    }

    override fun getCount(): Int {
        return filteredCityList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.search_view_result_row, parent, false)
        val cityNameTextView = view.findViewById<TextView>(R.id.cityNameTextView)
        val countryNameTextView = view.findViewById<TextView>(R.id.countryNameTextView)
        val city = filteredCityList[position]
        cityNameTextView.text = city.name
        countryNameTextView.text = city.displayName

        // Only the last row loses its divider: with 5 results, position 4 equals size - 1.
        if (position == filteredCityList.size - 1) {
            view.findViewById<View>(R.id.divider).visibility = View.GONE
        }

        return view
    }

}
