/*
 * Writes the SDK's "nat" configuration into stored settings in two ways, and reads it back through
 * a new TNAT_SDK_ConfigurationContainer that picks up the stored values. One test parses a
 * hand-made map. The other stores the meta and nat sections of the shipped dsc.json and applies
 * them through downloadAndProcessDSC. Both tests set the global context first.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A DSC's "nat" section applied to the stored settings and read back by a new configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TNAT_SDK_ConfigurationContainerTest {

    @Test
    public void natSectionIsStoredAndReadBack() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        Map<String, String> nat = new HashMap<>();
        // Numbers and booleans are given as JSON strings. The assertions show they come back as
        // the ints 120 and 45 and as booleans.
        nat.put("default", "{\"exportFrequency\":\"120\",\"enablePeriodicPassiveTest\":\"true\","
                + "\"periodicPassiveTestFrequency\":\"45\",\"exportOnWiFi\":\"false\",\"ssidTestFilter\":[\"home\"]}");

        // Returns true once the "default" entry has been parsed and stored.
        assertTrue(TNAT_SDK_ConfigurationContainer.parseOutNatConfigurationsAndInsert(nat));

        TNAT_SDK_ConfigurationContainer configuration = new TNAT_SDK_ConfigurationContainer();
        assertEquals(120, configuration.exportFrequency);
        assertTrue(configuration.enablePeriodicPassiveTest);
        assertEquals(45, configuration.periodicPassiveTestFrequency);
        // The JSON key exportOnWiFi lands in the field exportOnWifi.
        assertEquals(false, configuration.exportOnWifi);
        // The SSID filter is read through TNAT_SDK_AutomationConfiguration rather than the
        // container, and it keeps its single entry.
        assertEquals(Collections.singletonList("home"), TNAT_SDK_AutomationConfiguration.getSSIDTestFilter());
    }

    /**
     * The DSC the local server ships, stored as TUDSCUpdateManager stores a downloaded DSC once its
     * signature has passed (only the licensor can sign one, see TNAT_SDK_HelperTest), then applied
     * by the SDK's own step that reads the stored configuration.
     */
    @Test
    public void storedDscIsApplied() throws Exception {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        // The path is relative to the working directory the tests run in.
        JSONObject dsc = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/servers/framework/dsc.json")), StandardCharsets.UTF_8));
        TUCPPSharedPreferences stored = new TUCPPSharedPreferences(RuntimeEnvironment.getApplication());
        stored.putLatestConfiguration("meta", dsc.getJSONObject("meta").toString());
        stored.putLatestConfiguration("nat", dsc.getJSONObject("nat").toString());

        // Returns true after the stored sections have been applied.
        assertTrue(TNAT_SDK_ConfigurationContainer.downloadAndProcessDSC(RuntimeEnvironment.getApplication(), false, false, false));

        TNAT_SDK_ConfigurationContainer configuration = new TNAT_SDK_ConfigurationContainer();
        assertEquals(120, configuration.exportFrequency);
        assertEquals(45, configuration.periodicPassiveTestFrequency);
        // The expected values come from dsc.json, so editing that file means updating them here.
        assertEquals(3600, TNAT_SDK_ConfigurationContainer.getLastDSCUpdateFrequency());
    }
}
