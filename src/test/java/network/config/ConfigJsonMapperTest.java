/*
 * Checks ConfigJsonMapper and MeasurementConfigMapper on small org.json inputs, under Robolectric
 * so org.json works. The int given to ConfigJsonMapper decides what parseList builds: 0 builds
 * VideoConfigItem entries and 9 builds TestServer entries. Trigger configs, head-latency endpoints
 * and lists are written back to JSON and must parse to equal objects. The video section of a full
 * config keeps defaults for every key it leaves out.
 */
package network.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.netconfig.CrossTaskDelayConfig;
import app.netconfig.HttpHeadLatencyEndpoint;
import app.netconfig.MeasurementConfig;
import app.netconfig.TestServer;
import app.netconfig.VideoConfig;
import app.netconfig.VideoConfigItem;
import crash.CrashReporter;
import java.util.Arrays;
import java.util.List;
import mapper.MeasurementConfigMapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import videotest.VideoManifest;

/** The SDK config's JSON pieces mapped to the config classes and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigJsonMapperTest {

    @Test
    public void mapsTriggerConfigAndHeadLatencyEndpointIntoTheirFields() throws Exception {
        // Kind 0 is used here only for the single-object parsers, which do not depend on it.
        ConfigJsonMapper mapper = new ConfigJsonMapper(new CrashReporter(), 0);
        CrossTaskDelayConfig delay = mapper.parseTriggerConfig(new JSONObject(
                "{\"delay_in_ms\":1500,\"group\":\"throughput\",\"triggers\":[\"wifi_on\",\"screen_on\"]}"));
        assertEquals(1500L, delay.getDelayInMillis());
        assertEquals("throughput", delay.getGroup());
        assertEquals(Arrays.asList("wifi_on", "screen_on"), delay.getTriggers());
        // Without delay_in_ms the delay is 0.
        assertEquals(0L, mapper.parseTriggerConfig(new JSONObject("{\"group\":\"x\"}")).getDelayInMillis());

        HttpHeadLatencyEndpoint endpoint = mapper.parseHeadLatencyEndpoint(
                new JSONObject("{\"endpoint_type\":2,\"url\":\"http://127.0.0.1:1/\"}"));
        assertEquals(2, endpoint.getEndpointType());
        assertEquals("http://127.0.0.1:1/", endpoint.getUrl());
        // The input has neither a timeout nor a redirect flag, so these are the defaults: 1000 ms
        // and following redirects.
        assertEquals(1000, endpoint.getTimeoutMs());
        assertTrue(endpoint.getFollowRedirect());
        // Writing the endpoint to JSON and parsing it back must give an equal object.
        assertEquals(endpoint, mapper.parseHeadLatencyEndpoint(mapper.headLatencyEndpointToJson(endpoint)));
    }

    @Test
    public void oneMalformedVideoItemEmptiesTheList() throws Exception {
        ConfigJsonMapper mapper = new ConfigJsonMapper(new CrashReporter(), 0);
        JSONArray good = new JSONArray("[{\"quality\":\"720p\",\"resource\":\"clip\",\"routine\":\"play\",\"manifest\":\"hls\"}]");
        // parseList returns List<Object>, so the item is cast to the type kind 0 produces.
        List<Object> items = mapper.parseList(good);
        VideoConfigItem item = (VideoConfigItem) items.get(0);
        assertEquals(VideoManifest.HLS, item.getManifest());
        // An absent ignore-resolution probability becomes -1.
        assertEquals(-1, item.getIgnoreDeviceScreenResolutionProbability());
        // listToJson and parseList must round-trip to an equal list.
        assertEquals(items, mapper.parseList(mapper.listToJson(items)));

        good.put(new JSONObject("{\"quality\":\"1080p\"}"));
        // The second item has only a quality, and then the whole list comes back empty, not just
        // that item dropped.
        assertTrue(mapper.parseList(good).isEmpty());

        ConfigJsonMapper servers = new ConfigJsonMapper(new CrashReporter(), 9);
        List<Object> parsed = servers.parseList(new JSONArray("[{\"endpoint\":\"127.0.0.1\",\"name\":\"local\"}]"));
        // Kind 9 reads endpoint and name into a TestServer.
        assertEquals(new TestServer("127.0.0.1", "local"), parsed.get(0));
    }

    @Test
    public void theVideoSectionKeepsDefaultsForWhatItLeavesOut() throws Exception {
        // Only the video section is given; mapConfig starts from a new MeasurementConfig with
        // false as its third argument.
        VideoConfig video = new MeasurementConfigMapper(new CrashReporter()).mapConfig(new JSONObject(
                "{\"video\":{\"test_length_ms\":5000,\"youtube_parser_version\":4,\"min_buffer_ms\":1000,"
                        + "\"adaptive_config\":{\"bandwidth_fraction\":0.5},\"tests\":[{\"quality\":\"ADAPTIVE\","
                        + "\"resource\":\"clip\",\"routine\":\"youtube\",\"video_params\":\"&a=1\"}]}}"),
                new MeasurementConfig(), false).getVideoConfig();
        assertEquals(5000L, video.getTestLength());
        assertEquals(4, video.getYoutubeParserVersion());
        assertEquals(1000, video.getMinBufferMs());
        // The JSON leaves out the maximum buffer, so the default 50000 stays.
        assertEquals(50000, video.getMaxBufferMs());
        assertEquals(0.5f, video.getAdaptiveConfig().getBandwidthFraction(), 0f);
        // adaptive_config only sets bandwidth_fraction; the sliding-window weight keeps the value
        // from DEFAULT_ADAPTIVE_CONFIG.
        assertEquals(VideoConfig.DEFAULT_ADAPTIVE_CONFIG.getSlidingWindowMaxWeight(), video.getAdaptiveConfig().getSlidingWindowMaxWeight());
        // video_params is kept verbatim on the test item.
        assertEquals("&a=1", video.getTests().get(0).getVideoParams());
    }
}
