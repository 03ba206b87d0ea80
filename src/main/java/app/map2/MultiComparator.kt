/*
 * Compares two values by one of four rules picked by mode, with target used only by the last two.
 * Ordered items compare by order, int arrays by first element, toggle-group buttons by state and
 * position, and cities by distance to a position. Every rule sorts ascending.
 */
package app.map2

import android.location.Location
import android.view.ViewGroup
import app.coverage.City
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.comparisons.compareValues
import app.map2.OrderedItem

class MultiComparator(
    private val target: Any?,
    private val mode: Int
) : Comparator<Any?> {

    override fun compare(object1: Any?, object2: Any?): Int {
        when (mode) {
            0 -> {
                // Subtracting gives ascending order: orders 3 and 7 return -4, placing the first
                // item ahead.
                return (object1 as OrderedItem).order - (object2 as OrderedItem).order
            }
            1 -> {
                return (object1 as IntArray)[0] - (object2 as IntArray)[0]
            }
            2 -> {
                val button1 = object1 as MaterialButton
                val button2 = object2 as MaterialButton
                // false sorts before true, so unchecked buttons come first, then unpressed ones,
                // and remaining ties follow their index within the group.
                var result: Int = button1.isChecked.compareTo(button2.isChecked)
                if (result == 0) {
                    result = button1.isPressed.compareTo(button2.isPressed)
                    if (result == 0) {
                        val group: ViewGroup = target as MaterialButtonToggleGroup
                        result = group.indexOfChild(button1).compareTo(group.indexOfChild(button2))
                    }
                }
                return result
            }
            else -> {
                // Orders cities by their distance to the target position
                val city1 = object1 as City
                val latLng = target as LatLng
                val results1 = FloatArray(1)
                // distanceBetween writes the distance in meters into the first array slot; nearer
                // cities sort first.
                Location.distanceBetween(city1.latitude, city1.longitude, latLng.latitude, latLng.longitude, results1)
                val distance1: Float = results1[0]
                val city2 = object2 as City
                val results2 = FloatArray(1)
                Location.distanceBetween(city2.latitude, city2.longitude, latLng.latitude, latLng.longitude, results2)
                return compareValues(distance1, results2[0])
            }
        }
    }
}
