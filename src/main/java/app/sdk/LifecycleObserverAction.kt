/*
 * A callable that adds or removes the listener as an observer of the process lifecycle when
 * invoked; a null owner makes it do nothing.
 */
package app.sdk

import androidx.lifecycle.ProcessLifecycleOwner
import com.raltatia.sdk.domain.ApplicationLifecycleListener

class LifecycleObserverAction(
    private val lifecycleOwner: ProcessLifecycleOwner?,
    private val listener: ApplicationLifecycleListener,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        lifecycleOwner?.lifecycle?.run {
            // Only 0 adds the observer; any other value removes it.
            if (action == 0) {
                addObserver(listener)
            } else {
                removeObserver(listener)
            }
        }
    }
}
