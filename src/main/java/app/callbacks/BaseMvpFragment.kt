/*
 * Ties the presenter to this fragment's view lifecycle. A view adapter is attached once the view
 * exists and detached when it is destroyed, so presenter output in between is held by the
 * presenter and replayed on the next attach. Subclasses supply the presenter, the layout id and
 * the two handlers.
 */
package app.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ge.PermissionCallbacks
import kotlinx.coroutines.internal.PermissionRequests

/**
 * A fragment that shows what its presenter posts: states go to [render], one-off actions to
 * [handleAction], while its view exists.
 */
abstract class BaseMvpFragment<P : BasePresenter<E, *>, E, A> : Fragment() {

    abstract val presenter: P

    abstract val layoutId: Int

    abstract fun render(viewState: E)

    abstract fun handleAction(viewAction: A)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching after super.onViewCreated means replayed states find the inflated view already
        // in place.
        presenter.attachView(object : BasePresenter.View<E> {
            override fun onState(state: E) = render(state)

            @Suppress("UNCHECKED_CAST")
            override fun onAction(action: Any) = handleAction(action as A)
        })
    }

    /** Permission answers reach a fragment that takes PermissionCallbacks, as EasyPermissions hands them on. */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (this as? PermissionCallbacks)?.let {
            // Reached only for fragments that also implement PermissionCallbacks; others get just
            // the base handling.
            PermissionRequests.onRequestPermissionsResult(requestCode, permissions, grantResults, it)
        }
    }

    override fun onDestroyView() {
        // Detaching before super stops delivery while the views are torn down; later output waits
        // in the presenter for the next attach.
        presenter.detachView()
        super.onDestroyView()
    }
}
