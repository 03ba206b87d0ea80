/*
 * Each state or action is wrapped as a closure over the view. deliver moves it onto the main
 * thread through a main-looper Handler, then runs it on the attached view or queues it when none
 * is attached. attachView replays the queue in arrival order. As a ViewModel, the presenter can
 * outlive a view, so queued output survives the view being recreated.
 */
package app.callbacks

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel

/**
 * Presenter kept as a ViewModel: every state and one-off action is handed to the attached view on
 * the main thread, in order; what comes while no view is attached waits for the next one.
 */
abstract class BasePresenter<T, S> : ViewModel() {

    /** The view as the presenter sees it. */
    interface View<T> {
        fun onState(state: T)

        fun onAction(action: Any)
    }

    private var view: View<T>? = null
    private val pending = ArrayList<(View<T>) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attachView(view: View<T>) {
        this.view = view
        // Replaying from a copy lets an event queued during the replay, for example after a
        // detach, go into the emptied list.
        val waiting = ArrayList(pending)
        pending.clear()
        waiting.forEach { it(view) }
    }

    fun detachView() {
        view = null
    }

    private fun deliver(event: (View<T>) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-entering deliver on the main thread means deliver only ever touches pending
            // there.
            mainHandler.post { deliver(event) }
            return
        }
        view?.let(event) ?: pending.add(event)
    }

    protected fun postState(state: T) = deliver { it.onState(state) }

    protected fun postAction(action: Any) = deliver { it.onAction(action) }

    /**
     * sendEvent and sendAction take exactly the same path as postState and postAction.
     */
    protected fun sendEvent(event: T) = postState(event)

    protected fun sendAction(action: Any) = postAction(action)

    /** Hands a state to the view as if the presenter had made it. */
    fun publish(state: T) = postState(state)

    open fun start(context: Context) {}

    open fun subscribe(context: Context) {}

    open fun unsubscribe() {}

    open fun onResume() {}

    open fun onStop() {}
}
