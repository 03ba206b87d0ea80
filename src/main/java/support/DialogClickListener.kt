/*
 * Closes the app-performance help dialog when its button is pressed.
 */
package support

import android.view.View
import app.dispatch.TimeSource
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity

/** The "got it" button of the app-performance help dialog (kind 7): closes the dialog. */
class DialogClickListener(val source: TimeSource, val kind: Int) : View.OnClickListener {
    /**
     * The cast throws if the time source's target is some other activity; a null dialog is
     * skipped.
     */
    override fun onClick(v: View?) {
        (source.target as AppPerformanceActivity).infoDialog?.dismiss()
    }
}
