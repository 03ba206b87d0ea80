/*
 * Checks that the parser reads the networks array nested under content into OperatorNetwork
 * objects with their id and name, and that it returns an empty list when content is null.
 */
package app.network2;

import static org.junit.Assert.assertEquals;

import java.util.List;
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork;
import okhttp3.OkHttpClient;
import org.junit.Test;
import ya.c0_2;

public class OperatorNetworkParserTest {
    @Test
    public void readsTheNetworksOfTheContent() throws Exception {
        OperatorNetworkParser parser = new OperatorNetworkParser(new OkHttpClient(), new c0_2());
        List<OperatorNetwork> networks = parser.parseOperatorNetworks(
                "{\"content\":{\"networks\":[{\"networkId\":7,\"name\":\"Op\"}]}}");
        assertEquals(1, networks.size());
        assertEquals(7, networks.get(0).getNetworkId());
        assertEquals("Op", networks.get(0).getName());
        // A null content object gives an empty list, not an exception.
        assertEquals(0, parser.parseOperatorNetworks("{\"content\":null}").size());
    }
}
