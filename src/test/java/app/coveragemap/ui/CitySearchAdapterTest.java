/*
 * Filters a fixed list of six cities through CitySearchAdapter from a given location and reads
 * back the names in adapter order. search polls because Android's Filter works on a background
 * thread and posts its result to the main looper.
 */
package app.coveragemap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.coverage.City;
import cities.CityListFilter;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** City search: typed text picks the cities whose name (or ASCII name) starts with it, nearest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CitySearchAdapterTest {
    /**
     * City arguments are country, name, ASCII name, region, latitude and longitude.
     */
    private static final List<City> CITIES = List.of(
            new City("United States", "Boston", "Boston", "Massachusetts", 42.3601, -71.0589),
            new City("Germany", "Berlin", "Berlin", "Berlin", 52.52, 13.405),
            new City("Spain", "Barcelona", "Barcelona", "Catalonia", 41.3874, 2.1686),
            new City("Germany", "München", "Munich", "Bavaria", 48.1351, 11.582),
            new City("Belgium", "Bruxelles", "Brussels", "Brussels", 50.8503, 4.3517),
            new City("France", "Paris", "Paris", "Île-de-France", 48.8566, 2.3522));

    private List<String> search(String text, LatLng from) throws InterruptedException {
        CitySearchAdapter adapter = new CitySearchAdapter(RuntimeEnvironment.getApplication(), new CityListFilter(CITIES));
        adapter.setLocation(from);
        boolean[] done = new boolean[1];
        adapter.getFilter().filter(text, count -> done[0] = true);
        // Up to 100 rounds of 20 ms, about 2 s, before reading whatever the adapter holds.
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    @Test
    public void nearestFirst() throws Exception {
        // From Berlin, the four B names sort by distance: Berlin itself, then Brussels, Barcelona
        // and Boston. München and Paris do not match.
        assertEquals(List.of("Berlin", "Bruxelles", "Barcelona", "Boston"), search("B", new LatLng(52.52, 13.405)));
        // Lower-case "b " with a trailing space still finds all four. From New York, Boston is
        // nearest and Berlin farthest.
        assertEquals(List.of("Boston", "Bruxelles", "Barcelona", "Berlin"), search("b ", new LatLng(40.7128, -74.006)));
    }

    @Test
    public void asciiNameMatchesToo() throws Exception {
        // "munich" matches only through München's ASCII name.
        assertEquals(List.of("München"), search("munich", new LatLng(0, 0)));
        // No match leaves the adapter empty.
        assertEquals(List.of(), search("x", new LatLng(0, 0)));
    }
}
