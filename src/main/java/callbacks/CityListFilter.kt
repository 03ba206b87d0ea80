/*
 * Both outcomes call onConfigFetched, so the presenter carries on the same way whether the fetch
 * worked or not.
 */
package callbacks

import app.remoteconfig.PresenterEvent
import presentation.WelcomePresenter

/** Passes the end of the remote-config fetch on to the welcome presenter, failed or not. */
class CityListFilter(private val presenter: WelcomePresenter) : PresenterEvent {
    override fun onFetchComplete() {
        presenter.onConfigFetched()
    }

    override fun onFetchFailed() {
        presenter.onConfigFetched()
    }
}
