/*
 * Filters search input for one of two adapters, chosen by constructor. Android's Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread, so the first builds
 * results and the second applies them. Mode 0 runs the suggestions query into a Cursor and swaps
 * it into the adapter. Mode 1 filters cities against the adapter's location under its lock and
 * replaces its filtered list. convertResultToString turns a picked result back into text.
 */
package app.search

import android.database.Cursor
import android.view.View
import android.widget.Filter
import app.coverage.City
import app.coveragemap.ui.CitySearchAdapter
import app.runner.SearchSuggestionsAdapter
import androidx.cursoradapter.widget.CursorAdapter as AdapterBase
import androidx.cursoradapter.widget.CursorAdapter as CursorAdapterBase
import d1.ConsoleLogger
import java.util.Locale
import java.util.Objects

/**
 * Filter for either a [CursorAdapterBase] using the [SearchSuggestionsAdapter], or a [CitySearchAdapter].
 */
class CursorSuggestionFilter private constructor(
    private val mode: Int,
    private val client: Any
) : Filter() {

    constructor(client: AdapterBase) : this(0, client)

    constructor(client: CitySearchAdapter) : this(1, client)

    override fun performFiltering(
        sequence: CharSequence?
    ): FilterResults {
        when (mode) {
            0 -> {
                // Mode 0 clients must be SearchSuggestionsAdapter instances, since this cast and
                // the one in convertResultToString fail for any other CursorAdapter.
                val adapter: SearchSuggestionsAdapter = client as SearchSuggestionsAdapter
                var cursor: Cursor? = null

                val string: String = sequence?.toString() ?: ""
                val searchView: View = adapter.searchView
                // The query runs only while the search view and its window are visible; otherwise
                // no cursor is made and the results report a count of 0.
                if (searchView.visibility == View.VISIBLE
                    && searchView.windowVisibility == View.VISIBLE
                ) {
                    try {
                        cursor = adapter.runQuery(adapter.searchable, string)
                        // Reading count inside the try means a RuntimeException it raises is
                        // caught, logged and turned into no cursor as well.
                        cursor?.count
                    } catch (exception: RuntimeException) {
                        ConsoleLogger.warn(
                            "SuggestionsAdapter",
                            "Search suggestions query threw an exception.",
                            exception
                        )
                        cursor = null
                    }
                }

                return FilterResults()
                    .apply {
                        if (cursor != null) {
                            count = cursor.count
                            values = cursor
                        } else {
                            count = 0
                            values = null
                        }
                    }
            }
            else -> {
                val cityAdapter: CitySearchAdapter = client as CitySearchAdapter
                Objects.toString(sequence)
                val searchText: String = sequence.toString()
                    .lowercase(Locale.US)
                    .trim()

                val filteredList: ArrayList<City> = ArrayList<City>()
                // Holding the adapter's lock while copying keeps filterCities from running
                // alongside other code that locks on the same object.
                synchronized(cityAdapter.lock) {
                    filteredList.addAll(cityAdapter.cityListFilter.filterCities(searchText, cityAdapter.location))
                }

                val filterResults: FilterResults = FilterResults()
                filterResults.values = filteredList
                filterResults.count = filteredList.size
                filterResults.toString()

                return filterResults
            }
        }
    }

    override fun publishResults(
        sequence: CharSequence?,
        result: FilterResults
    ) {
        when (mode) {
            0 -> {
                val adapter: CursorAdapterBase = client as CursorAdapterBase
                val currentCursor: Cursor? = adapter.cursor
                val filteredValues: Any? = result.values
                // A null result leaves the current cursor shown, and the same cursor is not set
                // again; changeCursor closes the one it replaces.
                if ((filteredValues != null)
                    && (filteredValues !== currentCursor)
                ) {
                    adapter.changeCursor(filteredValues as Cursor)
                }
            }
            else -> {
                Objects.toString(sequence)
                (client as CitySearchAdapter).run {
                    // Clearing first means the shown list holds only this run's matches.
                    filteredCityList.clear()
                    filteredCityList.addAll(result.values as java.util.ArrayList<City>)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun convertResultToString(
        resultValue: Any?
    ): CharSequence? {
        return when (mode) {
            0 -> (client as SearchSuggestionsAdapter).convertToString(resultValue as Cursor?)
            else -> (resultValue as City).name
        }
    }

}
