/*
 * Serves three unrelated roles, chosen by constructor, that share target and closing. Given a
 * MenuHolder, it hides the toolbar's overflow menu and forwards open and close events to the
 * window callback, using closing as a re-entry guard. Given type 2, it gathers keys into a
 * SparseBooleanArray that build() freezes into a BooleanSparseSet. Given a ServiceLocator, closing
 * picks which DataSource createDataSource returns.
 */
package app.core

import android.util.SparseBooleanArray
import androidx.appcompat.widget.ActionMenuView
import vellero.BooleanSparseSet
import ga.DataSource
import i.MenuBuilder
import i.MenuPopupHelper
import i.MenuPresenterListener
import i2.Preconditions
import app.runner.ActionMenuPresenter
import locator.ServiceLocator
import app.database.sqlite.ContentProviderDataSource
import app.database.sqlite.SqliteTableDao

/**
 * Forwards menu events to a [MenuHolder]; the same class also collects flags into a
 * [BooleanSparseSet] and creates a [DataSource] from a [ServiceLocator].
 */
class MenuCallback : MenuPresenterListener {

    @JvmField
    var target: Any? = null
    @JvmField
    var closing: Boolean = false


    constructor(menuHolder: MenuHolder) {
        this.target = menuHolder
    }

    /**
     * Any type other than 2 leaves target null, so putKey and build would then fail on their cast.
     */
    constructor(type: Int) {
        if (type != 2) {
            return
        }
        this.target = SparseBooleanArray()
    }

    constructor(context: ServiceLocator, el: Boolean) {
        this.target = context
        this.closing = el
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // Guards against re-entry: a nested call made while this method is still running returns
        // immediately, because the flag is cleared only after onPanelClosed.
        if (closing) {
            return
        }
        closing = true
        val menuView: ActionMenuView? = (target as MenuHolder).toolbarWrapper.toolbar.menuView
        if (menuView != null) {
            val presenter: ActionMenuPresenter? = menuView.G
            if (presenter != null) {
                presenter.hideOverflowMenu()
                val popupHelper: MenuPopupHelper? = presenter.overflowPopup
                if (popupHelper != null && popupHelper.isShowing()) {
                    popupHelper.popup.dismiss()
                }
            }
        }
        (target as MenuHolder).windowCallback.onPanelClosed(108, menu)
        closing = false
    }

    fun putKey(key: Int) {
        Preconditions.check(closing.not())
        (target as SparseBooleanArray).append(key, true)
    }

    fun build(): BooleanSparseSet {
        Preconditions.check(closing.not())
        // Marks the set as built, so any later putKey or build fails Preconditions.check.
        closing = true
        return BooleanSparseSet(target as SparseBooleanArray)
    }

    fun createDataSource(): DataSource {
        val context = target as ServiceLocator
        // closing true selects the content-provider source; false selects the SQLite table DAO
        // over the local data source.
        if (closing) {
            return ContentProviderDataSource(
                    context.getApplication().getContentResolver(),
                    context.getSdkProviderUris(),
                    context.getDeviceSdk(),
                    context.getCrashReporter())
        }
        return SqliteTableDao(context.getLocalDataSource())
    }

    override fun onMenuOpened(
            menu: MenuBuilder): Boolean {
        (target as MenuHolder).windowCallback.onMenuOpened(108, menu)
        return true
    }

    constructor(target: Any?, el: Boolean) {
        this.target = target
        this.closing = el
    }


}
