package app.callbacks

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Presenter kept as a ViewModel: states and one-off actions are posted to live data the view
 * observes.
 */
abstract class BasePresenter<T, S> : ViewModel() {
    private val stateData = MutableLiveData<T>()
    private val actionData = MutableLiveData<Any>()

    val states: LiveData<T> get() = stateData
    val actions: LiveData<Any> get() = actionData

    protected fun postState(state: T) = stateData.postValue(state)

    protected fun postAction(action: Any) = actionData.postValue(action)

    open fun start(context: Context) {}

    open fun onResume() {}

    open fun onStop() {}
}
