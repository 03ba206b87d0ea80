/*
 * An AtomicBoolean flag, readable and settable from any thread without extra locking.
 */
package traffic

import java.util.concurrent.atomic.AtomicBoolean

/** Whether a task doing intensive network work (a measurement) is running now. */
class NetworkTrafficRepository {
    val intensiveWorkRunning = AtomicBoolean(false)
}
