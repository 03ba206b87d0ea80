/*
 * Decides where the welcome screen goes once config is ready: it reads the agreement flag from
 * preferences, then either moves on or reveals the Let's go button.
 */
package presentation

import android.app.Activity
import android.content.Intent
import android.view.View
import app.analytics.AnalyticsTracker
import app.speedtest.database.TelephonyDependencies
import callbacks.CityListView
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity

/**
 * The welcome screen's presenter. Once the remote config is fetched: a user who has seen the
 * agreement goes straight on to the main screen; otherwise "Let's go" is shown, which opens the
 * agreement.
 */
class WelcomePresenter(
    private val view: CityListView,
    private val dependencies: TelephonyDependencies,
    private val analytics: AnalyticsTracker
) {
    fun onConfigFetched() {
        // The view must be an Activity; any other implementation makes this cast throw.
        val activity = view as Activity
        // A screen that is already closing must not start another one.
        if (activity.isFinishing) {
            return
        }
        if (dependencies.preferencesManager.preferences().getBoolean("pref_has_user_seen_agreement_activity", false)) {
            // setClassName with this activity uses the app's own package, so the named class must
            // be declared there.
            open(activity, Intent().setClassName(activity, MAIN_ACTIVITY))
            return
        }
        activity.findViewById<View>(R.id.loadingConfigProgress).visibility = View.GONE
        activity.findViewById<View>(R.id.btLetsGo).visibility = View.VISIBLE
    }

    fun onLetsGoClicked() {
        val activity = view as Activity
        open(activity, Intent(activity, AgreementActivity::class.java))
    }

    private fun open(activity: Activity, intent: Intent) {
        // Finishing after starting removes the welcome screen from the back stack, so Back does
        // not return to it.
        activity.startActivity(intent)
        activity.finish()
    }

    companion object {
        /** Named, not linked: the main screen is built apart from this one. */
        const val MAIN_ACTIVITY = "meteor.test.and.grade.internet.connection.speed.activities.MainActivity"
    }
}
