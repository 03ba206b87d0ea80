package cd;

import java.util.concurrent.TimeUnit;

/**
 * Shortened OkHttp duration check (checkDuration) in the form the code calls: the amount is not in
 * the call, so OkHttp's own default timeout (10 s) is used, as a duration in the given unit.
 */
public final class TimeoutUtil {
    private TimeoutUtil() {}

    public static int timeoutMillis(TimeUnit unit) {
        return (int) TimeUnit.MILLISECONDS.convert(unit.convert(10L, TimeUnit.SECONDS), unit);
    }
}
