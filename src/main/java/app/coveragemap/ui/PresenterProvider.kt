/*
 * Resolves a presenter view model for a fragment: index 0 yields CoverageMapPresenter and any
 * other index yields MapPresenter. Each call takes the view model store from the owner that
 * ownerProvider returns. It pairs that store with the fragment's default creation extras and the
 * value from a_2.e, then hands all of them to FileUtils.resolveViewModel.
 */
package app.coveragemap.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.map.MapPresenter
import coroutines.FileUtils
import coveragemap.CoverageMapPresenter
import kotlinx.coroutines.internal.a_2

class PresenterProvider(
    private val fragment: Fragment,
    private val ownerProvider: PresenterFactory,
    private val index: Int
) : Function0<ViewModel> {
    override operator fun invoke(): ViewModel = when (index) {
        0 -> {
            // The cast throws ClassCastException unless ownerProvider returns a
            // ViewModelStoreOwner; PresenterFactory returns the fragment itself, which is one.
            val viewModelStore = (ownerProvider() as ViewModelStoreOwner).viewModelStore
            val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
            val scope = a_2.e(fragment)
            FileUtils.resolveViewModel(CoverageMapPresenter::class, viewModelStore, defaultViewModelCreationExtras, scope)
        }
        else -> {
            val viewModelStore = (ownerProvider() as ViewModelStoreOwner).viewModelStore
            val defaultViewModelCreationExtras = fragment.defaultViewModelCreationExtras
            val scope = a_2.e(fragment)
            FileUtils.resolveViewModel(MapPresenter::class, viewModelStore, defaultViewModelCreationExtras, scope)
        }
    }
}
