/*
 * Wires a DeviceDataSource to a listener that records every category it is asked to check, then
 * registers a connected and a disconnected power trigger through ViewHolder. The test asserts
 * three things. Both triggers share the one receiver that BroadcastReceiverRepository holds for
 * the source. Each charger broadcast yields one DEVICE_TRIGGER check. After one trigger is
 * unregistered, further broadcasts report nothing.
 */
package app.runner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.core2.JobIdFactory;
import datasource.DeviceDataSource;
import device.DeviceSdk;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mapper.ScheduleConfigMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import registry.BroadcastReceiverRepository;
import task.TriggerListener;
import trigger.DataSourceTrigger;
import trigger.PowerConnectedTriggerType;
import trigger.TriggerCategory;
import trigger.TriggerDataSource;

/** Triggers get one shared broadcast receiver per source; its broadcasts make the source report, until unregistered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TriggerReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener's check in broadcast order; the assertions compare against it.
     */
    private final List<TriggerCategory> checked = new ArrayList<>();

    @Test
    public void powerTriggersShareOneReceiverThatReportsChargerChanges() {
        DeviceDataSource source = new DeviceDataSource(app, app);
        source.setListener(new TriggerListener() {
            private final Object lock = new Object();

            @Override
            public Object getLock() {
                return lock;
            }

            // Left empty because this test records only check calls.
            @Override
            public void evaluate() {
            }

            @Override
            public void add(TriggerDataSource dataSource) {
            }

            @Override
            public void check(TriggerCategory category) {
                checked.add(category);
            }
        });
        BroadcastReceiverRepository repository = new BroadcastReceiverRepository();
        ViewHolder receivers = new ViewHolder(app, new JobIdFactory(), repository,
                new ScheduleConfigMapper(Collections.singletonList(source)), Collections.emptyList(), new DeviceSdk());
        DataSourceTrigger connected = new DataSourceTrigger(PowerConnectedTriggerType.CONNECTED, source);
        DataSourceTrigger disconnected = new DataSourceTrigger(PowerConnectedTriggerType.DISCONNECTED, source);

        receivers.registerTrigger(connected);
        receivers.registerTrigger(disconnected);
        // Counts registrations whose receiver is the one stored for this source; a count of one
        // means the second trigger reused it instead of registering again.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == repository.getReceiver(source)).count());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Broadcasts are delivered on the main looper, so it is idled before the recorded checks
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One check per broadcast, both with the DEVICE_TRIGGER category.
        assertEquals(List.of(TriggerCategory.DEVICE_TRIGGER, TriggerCategory.DEVICE_TRIGGER), checked);

        // After the connected trigger is removed, a connect broadcast adds nothing, so the list
        // keeps its two earlier checks.
        receivers.unregisterTrigger(connected);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, checked.size());
    }
}
