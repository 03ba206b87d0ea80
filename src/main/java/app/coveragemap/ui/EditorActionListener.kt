/*
 * Serves as an editor action callback that passes the text view to AppUtils.hideKeyboard, whatever
 * the action id or key event.
 */
package app.coveragemap.ui

import android.view.KeyEvent
import android.widget.TextView
import app.analytics.AppUtils

object EditorActionListener :
    Function3<TextView, Int, KeyEvent?, Unit> {
    override fun invoke(textView: TextView, actionId: Int, keyEvent: KeyEvent?) {
        AppUtils.hideKeyboard(textView)
    }
}
