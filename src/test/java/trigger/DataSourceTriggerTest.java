/*
 * Checks DataSourceTrigger's shouldExecute and isSatisfied answers for screen, battery, charger
 * and call conditions, each built from a trigger type and the data source it reads. Device state
 * is set through Robolectric shadows, a sticky ACTION_BATTERY_CHANGED broadcast, or a direct
 * call-state setter, and the data sources read it when queried. The single fixed task only
 * supplies the argument the triggers take.
 */
package trigger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import datasource.CallStateDataSource;
import datasource.DeviceDataSource;
import datasource.ScreenStateDataSource;
import device.DeviceSdk;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.ConfigRepository;
import schedule.Schedule;
import schedule.ScheduleType;
import taskmodel.Task;

/** The execution conditions of a task read from the device (screen, battery, charger, call). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSourceTriggerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Minimal task with empty trigger and job lists, an EVENT_BASED schedule at 0, and a fresh
     * ConfigRepository; the conditions tested here depend on device state, not on the task.
     */
    private final Task task = new Task(1L, "t", "", Collections.emptyList(), Collections.emptyList(),
            new Schedule(ScheduleType.EVENT_BASED, 0L, false, false), Collections.emptyList(),
            null, null, null, null, null, null, new ConfigRepository(), null, null, false, false,
            false, "", 0L, 0L, null, false, null, 0, null, null, null, 0);

    /**
     * Sent sticky so that the last level, scale and plug values stay available to readers of
     * battery state after the broadcast has been delivered.
     */
    private void battery(int level, int scale, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        context.sendStickyBroadcast(intent);
    }

    @Test
    public void screenBatteryChargerAndCallConditions() {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        ScreenStateDataSource screen = new ScreenStateDataSource(power);
        DataSourceTrigger screenOn = new DataSourceTrigger(ScreenStateTriggerType.SCREEN_ON, screen);
        shadowOf(power).setIsInteractive(true);
        assertTrue(screenOn.shouldExecute(task));
        assertTrue(screenOn.isSatisfied(task));
        // Screen state is read at call time: changing the shadow with no broadcast flips the
        // answer.
        shadowOf(power).setIsInteractive(false);
        assertFalse(screenOn.shouldExecute(task));
        assertTrue(new DataSourceTrigger(ScreenStateTriggerType.SCREEN_OFF, screen).shouldExecute(task));

        DeviceDataSource device = new DeviceDataSource(context, context);
        // 30 of 200 is 15 percent: low, not OK.
        battery(30, 200, 0);
        assertFalse(new DataSourceTrigger(BatteryTriggerType.OK, device).shouldExecute(task));
        assertTrue(new DataSourceTrigger(BatteryTriggerType.LOW, device).shouldExecute(task));
        // A plugged value of 0 means no charger, so DISCONNECTED holds.
        assertTrue(new DataSourceTrigger(PowerConnectedTriggerType.DISCONNECTED, device).shouldExecute(task));
        // 31 of 200 is 15.5 percent, which already counts as OK, so the low boundary lies between
        // these two readings; plugging into AC also makes CONNECTED true.
        battery(31, 200, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(new DataSourceTrigger(BatteryTriggerType.OK, device).shouldExecute(task));
        assertTrue(new DataSourceTrigger(PowerConnectedTriggerType.CONNECTED, device).shouldExecute(task));

        // With all call states off, only off-hook counts as on a call; ringing does not.
        CallStateDataSource calls = new CallStateDataSource(new ConfigRepository(), new DeviceSdk(),
                new CallStateDataSource.TelephonyManagerProvider(null), new CallStateDataSource.PermissionChecker(context));
        // The call state is set directly with TelephonyManager's extra-state strings, so no
        // phone-state broadcast is involved.
        calls.setState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(new DataSourceTrigger(CallStateTriggerType.NOT_ON_CALL, calls).shouldExecute(task));
        calls.setState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(new DataSourceTrigger(CallStateTriggerType.ON_CALL, calls).shouldExecute(task));
    }
}
