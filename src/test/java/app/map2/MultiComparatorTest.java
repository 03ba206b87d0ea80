/*
 * Checks MultiComparator in two roles: ordering City values by distance from a given LatLng, and
 * ordering OrderedItem values by their order number when no position is given.
 */
package app.map2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.coverage.City;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** City search orders the cities by their distance to the camera's position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiComparatorTest {

    @Test
    public void citiesSortByDistanceToTheTarget() {
        City berlin = new City("Germany", "Berlin", "Berlin", "", 52.52, 13.405);
        City paris = new City("France", "Paris", "Paris", "", 48.8566, 2.3522);
        City madrid = new City("Spain", "Madrid", "Madrid", "", 40.4168, -3.7038);
        // A mutable copy, since sort rearranges the list in place; starting as Madrid, Berlin,
        // Paris shows the result comes from the comparator, not the input order.
        List<City> cities = new ArrayList<>(Arrays.asList(madrid, berlin, paris));

        // near Brussels: Paris, then Berlin, then Madrid
        cities.sort(new MultiComparator(new LatLng(50.85, 4.35), 3));
        // From that point Paris is roughly 260 km away, Berlin about 650 km and Madrid about 1300
        // km, hence this order.
        assertEquals(Arrays.asList(paris, berlin, madrid), cities);

        // near Lisbon: Madrid first
        cities.sort(new MultiComparator(new LatLng(38.72, -9.14), 3));
        // From there Madrid is about 500 km away, far closer than Paris or Berlin.
        assertEquals(madrid, cities.get(0));
    }

    @Test
    public void orderedItemsSortByOrder() {
        // Lambdas work because OrderedItem has a single abstract method, the one returning the
        // order value.
        OrderedItem a = () -> 3;
        OrderedItem b = () -> 1;
        List<OrderedItem> items = new ArrayList<>(Arrays.asList(a, b));
        // With a null position and 0, the items are ranked by their returned values, so 1 sorts
        // before 3.
        items.sort(new MultiComparator(null, 0));
        assertEquals(b, items.get(0));
    }
}
