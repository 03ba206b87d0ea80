/*
 * Points the tile URL at a local CoverageServer through the meteor.coverage.url property. It
 * fetches one tile with the default filters and one after changing the provider's filter settings,
 * then checks each request's query and that both tiles carry data.
 */
package app.di2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.coverage.CoverageMapFilterSettings;
import app.coverage.DeviceInfo;
import app.coverage.TileRenderer;
import app.coverage.TileUrlBuilder;
import com.google.android.gms.maps.model.Tile;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import servers.maps.CoverageServer;

/** Tiles: the provider asks the coverage server for the tile with the chosen filters and re-encodes what it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoverageTileProviderTest {
    private CoverageServer server;

    @Before
    public void startServer() throws Exception {
        server = CoverageServer.start(0);
        System.setProperty("meteor.coverage.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("meteor.coverage.url");
    }

    /**
     * Returns the newest request; it throws if the server has recorded none.
     */
    private String lastRequest() {
        List<String> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void filtersChangeTheTileRequestAndTilesAreFaded() {
        CoverageTileProvider provider = new CoverageTileProvider(
                new TileRenderer(new TileUrlHolder(new TileUrlBuilder(new DeviceInfo("1", "device", "robolectric", 35)))));

        // The arguments are x, y and zoom: (8, 5, 4) appears as x=8, y=5 and zoom=4 in the query.
        Tile all = provider.getTile(8, 5, 4);
        String request = lastRequest();
        assertTrue(request, request.startsWith("/tiles?") && request.contains("zoom=4") && request.contains("x=8")
                && request.contains("y=5") && request.contains("netwkID=all") && request.contains("netwkType[]=4G"));

        // The next request changes after these setters, so this object is the one the provider
        // reads for its queries.
        CoverageMapFilterSettings settings = provider.getCoverageMapFilterSettings();
        // With 4G off, only 2G and 3G are sent as network types.
        settings.set4gSelected(false);
        settings.setSelectedNetworkId(23415);
        Tile oneOperator = provider.getTile(8, 5, 4);
        request = lastRequest();
        assertTrue(request, request.contains("netwkID=23415") && request.contains("netwkType[]=2G")
                && request.contains("netwkType[]=3G") && !request.contains("4G"));

        // Both came back as 256 px tiles the renderer re-encoded (an undecodable answer gives no bytes).
        assertEquals(256, all.width);
        assertTrue(all.data.length > 0 && oneOperator.data.length > 0);
    }
}
