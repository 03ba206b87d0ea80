package trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.netconfig.TaskItemConfig;
import commands.MultiActionCommand;
import commands.SetAppVisibilityCommand;
import locator.SdkHolder;
import locator.ServiceLocator;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import app.netconfig.DeviceConnection;
import datasource.CellularDataSource;
import datasource.DeviceConnectionRepository;
import datasource.DeviceDataSource2;
import datasource.NetworkRepository;
import datasource.NetworkStateRepository;
import device.DeviceSdk;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import network.NetworkEventStabiliser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import taskmodel.Task;
import taskmodel.TaskState;
import vellero.ServiceProvider;

/**
 * Trigger conditions read from the device's state, and trigger sources reporting to their listener; a config task
 * on Wi-Fi or cellular connected runs on a connectivity change, one on CONNECTION_CHANGED once the change has settled, one on
 * APP_FOREGROUND when the app comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TriggersTest {

    private static Task task(String ssidRegex) {
        return new Task(1L, "wifi-task", "", Collections.emptyList(), Collections.emptyList(),
                new Schedule(ScheduleType.EVENT_BASED, 0L, false, false), Collections.emptyList(),
                null, null, null, null, null, null, new ConfigRepository(), null, null, false, false,
                false, "", 0L, 0L, null, false, null, 0, null, ssidRegex, null, 0);
    }

    @Test
    public void wifiTriggersReadTheConnectionAndMatchTheWholeSsid() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home-5G");
        shadowOf(wifi).setConnectionInfo(info);

        CellularDataSource source = new CellularDataSource(new NetworkRepository(cm, wifi, new DeviceSdk()));
        assertTrue(new WifiConnectedTrigger(WifiTriggerType.IS_CONNECTED, source, null).isSatisfied(task(null)));
        assertFalse(new WifiConnectedTrigger(WifiTriggerType.IS_NOT_CONNECTED, source, null).isSatisfied(task(null)));
        WifiConnectedTrigger ssid = new WifiConnectedTrigger(WifiTriggerType.SSID_EQ, source, new ServiceProvider());
        assertFalse(ssid.isSatisfied(task("Home")));
        assertTrue(ssid.isSatisfied(task("Home.*")));
        assertFalse(new WifiConnectedTrigger(WifiTriggerType.SSID_EQ, source, null).isSatisfied(task("Home.*")));

        TriggerRegistry registry = new TriggerRegistry();
        registry.register(ssid);
        registry.register(new DeviceStateTrigger(new DeviceDataSource2(TriggerEvent.DEVICE_BOOT)));
        assertTrue(registry.isRegistered(new WifiConnectedTrigger(WifiTriggerType.SSID_EQ, source, null)));
        assertEquals(2, registry.getTriggers().size());
    }

    @Test
    public void connectionChangesReachTheListenerOnceTheyHaveSettled() {
        DeviceConnectionRepository connections = new DeviceConnectionRepository();
        List<Runnable> waits = new ArrayList<>();
        ConnectionChangedTrigger trigger =
                new ConnectionChangedTrigger(connections, new NetworkStateRepository(), new NetworkEventStabiliser(waits::add));
        List<TriggerCategory> checked = new ArrayList<>();
        trigger.setListener(new task.TriggerListener() {
            private final Object lock = new Object();

            @Override
            public Object getLock() {
                return lock;
            }

            @Override
            public void evaluate() {
            }

            @Override
            public void add(TriggerDataSource source) {
            }

            @Override
            public void check(TriggerCategory category) {
                checked.add(category);
            }
        });
        connections.onConnectionChanged(new DeviceConnection());
        connections.onConnectionChanged(new DeviceConnection());
        connections.onConnectionChanged(new DeviceConnection());
        assertEquals(1, waits.size());
        assertTrue(checked.isEmpty());
        waits.get(0).run(); // the settle step (DataSubmitTask 28) waits, then tells the trigger
        assertEquals(Collections.singletonList(TriggerCategory.CONNECTION_CHANGED_TRIGGER), checked);

        trigger.setListener(null);
        connections.onConnectionChanged(new DeviceConnection());
        assertEquals(1, waits.size());
    }

    @Test
    public void aConfigTaskOnConnectionChangedRunsOnceAConnectivityChangeHasSettled() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        new MultiActionCommand(locator, 3).run();
        Task task = locator.taskFactory().create(new TaskItemConfig("connection-task", "", new app.netconfig.ScreenStateTriggerType(),
                List.of("LOW_DATA_TRANSFER"), List.of("CONNECTION_CHANGED"), List.of()));
        tasks.TriggerListener.scheduleTask(locator.triggerListener(), task, true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);

        locator.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(TaskState.STARTED, task.getState());
        for (int i = 0; i < 120 && task.getState() != TaskState.STARTED; i++) Thread.sleep(50);
        assertEquals(TaskState.STARTED, task.getState());
        new MultiActionCommand(locator, 3).run();
    }

    @Test
    public void aConfigTaskOnAppForegroundRunsWhenTheAppComesToTheFront() throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        new MultiActionCommand(locator, 3).run();
        Task task = locator.taskFactory().create(new TaskItemConfig("foreground-task", "", new app.netconfig.ScreenStateTriggerType(),
                List.of("LOW_DATA_TRANSFER"), List.of("APP_FOREGROUND"), List.of()));
        tasks.TriggerListener.scheduleTask(locator.triggerListener(), task, true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);

        new SetAppVisibilityCommand(locator, false).run();
        assertNotEquals(TaskState.STARTED, task.getState());
        new SetAppVisibilityCommand(locator, true).run();
        for (int i = 0; i < 100 && task.getState() != TaskState.STARTED; i++) Thread.sleep(50);
        assertEquals(TaskState.STARTED, task.getState());
        new MultiActionCommand(locator, 3).run();
    }

    @Test
    public void aConfigTaskOnWifiConnectedRunsOnAWifiConnectivityChange() throws Exception {
        runsOnAConnectivityChange("WIFI_CONNECTED", NetworkCapabilities.TRANSPORT_WIFI);
    }

    @Test
    public void aConfigTaskOnCellularConnectedRunsOnACellularConnectivityChange() throws Exception {
        runsOnAConnectivityChange("CELLULAR_CONNECTED", NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private void runsOnAConnectivityChange(String trigger, int transport) throws Exception {
        ServiceLocator locator = SdkHolder.getServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        Context app = locator.getApplication();
        new MultiActionCommand(locator, 3).run();
        Task task = locator.taskFactory().create(new TaskItemConfig("connected-task", "", new app.netconfig.ScreenStateTriggerType(),
                List.of("LOW_DATA_TRANSFER"), List.of(trigger), List.of()));
        tasks.TriggerListener.scheduleTask(locator.triggerListener(), task, true, TriggerCategory.SCHEDULE_TASK_COMMAND_TRIGGER, 6);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && task.getState() != TaskState.STARTED; i++) Thread.sleep(50);
        assertEquals(TaskState.STARTED, task.getState());
        new MultiActionCommand(locator, 3).run();
    }
}
