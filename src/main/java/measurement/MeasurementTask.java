/*
 * As a TimerTask it runs on the timer's thread; complete's once-only guard makes it a no-op if the
 * test has already ended.
 */
package measurement;

import java.util.TimerTask;

/** Ends a test's measuring window: scheduled when data starts to flow, it runs after the interval. */
public final class MeasurementTask extends TimerTask {
    private final BaseTest test;
    private final TestType testType;

    public MeasurementTask(BaseTest test, TestType testType) {
        this.test = test;
        this.testType = testType;
    }

    @Override
    public void run() {
        test.stopMeasuring();
        test.complete(testType);
    }
}
