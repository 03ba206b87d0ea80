package app.core

import android.view.Window
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ToolbarMenuAccess
import app.runner.ActionMenuPresenter

/** AppCompat's ToolbarActionBar as MenuCallback reads it: the toolbar (through its wrapper) and the window callback. */
class MenuHolder(toolbar: Toolbar, @JvmField val windowCallback: Window.Callback) {
    @JvmField
    val toolbarWrapper = ToolbarWrapper(toolbar)

    class ToolbarWrapper(@JvmField val toolbar: Toolbar)
}

/** The toolbar's menu view and that view's presenter, read from AppCompat. */
val Toolbar.menuView: ActionMenuView? get() = ToolbarMenuAccess.menuView(this)

val ActionMenuView.G: ActionMenuPresenter? get() = if (ToolbarMenuAccess.hasPresenter(this)) ActionMenuPresenter(this) else null
