package commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import datasource.AppVisibilityRepository;
import java.util.ArrayList;
import java.util.List;
import locator.ServiceLocator;
import org.junit.Test;
import task.TriggerListener;
import trigger.AppLifecycleTrigger;
import trigger.TriggerCategory;
import trigger.TriggerDataSource;

/** J17: the app-visibility command records the change and makes the app-lifecycle trigger report it. */
public class SetAppVisibilityCommandTest {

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
        assertEquals(List.of("evaluate", "add APP_LIFECYCLE_TRIGGER", "check APP_LIFECYCLE_TRIGGER"), listener.calls);

        new SetAppVisibilityCommand(locator, false).run();
        assertFalse(repository.getAppVisible());
        assertTrue(repository.getVisibilityChangedToHidden());
        assertEquals(6, listener.calls.size());

        trigger.setListener(null);
        new SetAppVisibilityCommand(locator, true).run();
        assertEquals(6, listener.calls.size());
    }
}
