package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J23: a DSC's "nat" section applied to the stored settings and read back by a new configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TNAT_SDK_ConfigurationContainerTest {

    @Test
    public void natSectionIsStoredAndReadBack() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        Map<String, String> nat = new HashMap<>();
        nat.put("default", "{\"exportFrequency\":\"120\",\"enablePeriodicPassiveTest\":\"true\","
                + "\"periodicPassiveTestFrequency\":\"45\",\"exportOnWiFi\":\"false\",\"ssidTestFilter\":[\"home\"]}");

        assertTrue(TNAT_SDK_ConfigurationContainer.parseOutNatConfigurationsAndInsert(nat));

        TNAT_SDK_ConfigurationContainer configuration = new TNAT_SDK_ConfigurationContainer();
        assertEquals(120, configuration.exportFrequency);
        assertTrue(configuration.enablePeriodicPassiveTest);
        assertEquals(45, configuration.periodicPassiveTestFrequency);
        assertEquals(false, configuration.exportOnWifi);
        assertEquals(Collections.singletonList("home"), TNAT_SDK_AutomationConfiguration.getSSIDTestFilter());
    }
}
