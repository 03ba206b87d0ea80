/*
 * Checks how app visibility reaches the app-lifecycle trigger. A SetAppVisibilityCommand updates
 * AppVisibilityRepository, and the trigger then calls its listener in a fixed order, but only
 * while a listener is set. The second test confirms that the manifest's androidx.startup provider
 * initializes ProcessLifecycleOwner. The third shows that process lifecycle events update the
 * repository only between the state listeners' onSdkStarted and onSdkStopped.
 */
package commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import datasource.AppVisibilityRepository;
import java.util.ArrayList;
import java.util.List;
import locator.SdkStateListener;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import task.TriggerListener;
import trigger.AppLifecycleTrigger;
import trigger.TriggerCategory;
import trigger.TriggerDataSource;

/**
 * The app-visibility command records the change and makes the app-lifecycle trigger report it; while the SDK runs,
 * the host app's process lifecycle issues it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SetAppVisibilityCommandTest {

    /**
     * Records each listener call as a string in call order, so a test can assert the exact
     * sequence. It returns itself as the lock.
     */
    private static final class Recorder implements TriggerListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public Object getLock() {
            return this;
        }

        @Override
        public void evaluate() {
            calls.add("evaluate");
        }

        @Override
        public void add(TriggerDataSource source) {
            calls.add("add " + source.getCategory());
        }

        @Override
        public void check(TriggerCategory category) {
            calls.add("check " + category);
        }
    }

    @Test
    public void visibilityChangesReachTheLifecycleTriggerWhileItHasAListener() {
        ServiceLocator locator = new ServiceLocator();
        AppVisibilityRepository repository = locator.appVisibilityRepository();
        AppLifecycleTrigger trigger = new AppLifecycleTrigger(repository);
        Recorder listener = new Recorder();
        trigger.setListener(listener);

        new SetAppVisibilityCommand(locator, true).run();
        assertTrue(repository.getAppVisible());
        assertTrue(repository.getVisibilityChangedToVisible());
        // Each change produces three calls in this order: evaluate, then add and check for the
        // app-lifecycle category.
        assertEquals(List.of("evaluate", "add APP_LIFECYCLE_TRIGGER", "check APP_LIFECYCLE_TRIGGER"), listener.calls);

        new SetAppVisibilityCommand(locator, false).run();
        assertFalse(repository.getAppVisible());
        assertTrue(repository.getVisibilityChangedToHidden());
        // Six calls: three for each of the two changes.
        assertEquals(6, listener.calls.size());

        trigger.setListener(null);
        new SetAppVisibilityCommand(locator, true).run();
        // With no listener the repository still changes, but nothing is reported, so the count
        // stays at 6.
        assertEquals(6, listener.calls.size());
    }

    @Test
    public void theManifestsStartupProviderAttachesTheProcessLifecycle() {
        // Android creates the manifest's providers at the app's start: androidx.startup's attaches ProcessLifecycleOwner.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The authority is the package name plus .androidx-startup, the one androidx.startup's
        // InitializationProvider is registered under.
        org.robolectric.Robolectric.buildContentProvider(androidx.startup.InitializationProvider.class).create(app.getPackageName() + ".androidx-startup");
        assertTrue(androidx.startup.AppInitializer.getInstance(app).isEagerlyInitialized(androidx.lifecycle.ProcessLifecycleInitializer.class));
    }

    @Test
    public void whileTheSdkRunsTheAppGoingToTheBackgroundAndBackIssuesTheCommand() {
        ServiceLocator locator = new ServiceLocator();
        locator.attach(RuntimeEnvironment.getApplication());
        AppVisibilityRepository repository = locator.appVisibilityRepository();
        // The SDK starts (MultiActionCommand 2 tells its state listeners).
        for (SdkStateListener listener : locator.sdkStateListeners()) listener.onSdkStarted();
        // Runs whatever the start posted to the main looper before any lifecycle event is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The process lifecycle as ProcessLifecycleOwner moves it when the app's activities start and stop.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(repository.getAppVisible());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(repository.getAppVisible());
        assertTrue(repository.getVisibilityChangedToHidden());
        // Coming back to the foreground sets the app visible again.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(repository.getAppVisible());

        // Once the SDK stops, the lifecycle is no longer followed.
        for (SdkStateListener listener : locator.sdkStateListeners()) listener.onSdkStopped();
        shadowOf(Looper.getMainLooper()).idle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Still visible: after the stop the ON_STOP event no longer reaches the repository.
        assertTrue(repository.getAppVisible());
    }
}
