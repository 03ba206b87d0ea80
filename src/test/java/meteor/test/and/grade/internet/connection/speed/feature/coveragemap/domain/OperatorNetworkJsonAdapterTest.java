/*
 * Unit-tests OperatorNetworkJsonAdapter, built from a default Moshi, on JSON for one operator
 * network. Reading leaves an explicit null as null, gives absent optional strings the empty
 * string, and skips unknown keys. Writing with serializeNulls shows the field order and the null.
 * A missing networkId makes reading throw.
 */
package meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import org.junit.Test;

/** The coverage tab's operator list is read through this adapter. */
public class OperatorNetworkJsonAdapterTest {
    private final OperatorNetworkJsonAdapter adapter = new OperatorNetworkJsonAdapter(new Moshi.Builder().build());

    @Test
    public void absentOptionalFieldsDefaultToEmptyAndExplicitNullStaysNull() throws Exception {
        // "extra" is skipped, hexColor is explicitly null, and twitterHandle and both logo URLs
        // are absent.
        OperatorNetwork n = adapter.fromJson("{\"networkId\":7,\"name\":\"Op\",\"hexColor\":null,\"extra\":1}");
        assertEquals(7, n.getNetworkId());
        assertEquals("Op", n.getName());
        assertNull(n.getHexColor());
        assertEquals("", n.getTwitterHandle());
        // serializeNulls keeps hexColor as null in the output, and the defaulted fields come out
        // as "".
        assertEquals("{\"networkId\":7,\"name\":\"Op\",\"hexColor\":null,\"twitterHandle\":\"\",\"logoUrlSmall\":\"\",\"logoUrlLarge\":\"\"}",
                adapter.serializeNulls().toJson(n));
    }

    @Test(expected = JsonDataException.class)
    public void missingNetworkIdIsRejected() throws Exception {
        // Without networkId, fromJson throws JsonDataException.
        adapter.fromJson("{\"name\":\"Op\"}");
    }
}
