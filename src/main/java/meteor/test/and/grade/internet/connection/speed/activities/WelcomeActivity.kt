/*
 * Runs the welcome screen, which optionally installs the splash screen and builds the welcome
 * presenter from Koin-provided dependencies. It then starts a remote config fetch whose result
 * goes to the presenter through CityListFilter. The activity serves as the presenter's view, since
 * it implements CityListView. The progress bar and the start button are bound only in onResume,
 * after onCreate has already started the fetch.
 */
package meteor.test.and.grade.internet.connection.speed.activities

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import callbacks.CityListFilter
import callbacks.CityListView
import app.core.AddAppClickListener
import app.telemetry.ConsentAwareSdkController
import app.speedtest.database.TelephonyDependencies
import device.DeviceSdk
import meteor.test.and.grade.internet.connection.speed.R
import org.koin.java.KoinJavaComponent.get
import preferences.PreferencesManager
import presentation.WelcomePresenter
import app.remoteconfig.FirebaseConfigRepository
import app.ui.listeners.BaseActivity

class WelcomeActivity: BaseActivity(), CityListView {

    lateinit var presenter: WelcomePresenter

    /**
     * Both views are assigned in onResume, so reading either one before the first onResume throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingProgress: ProgressBar
    lateinit var letsGoButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceSdk: DeviceSdk = get(DeviceSdk::class.java)
        // The same DeviceSdk check is made twice. A supported device gets the splash screen and
        // keeps the branding group, while an unsupported one gets neither.
        if (deviceSdk.isSupported()) {
            installSplashScreen()
        }
        setContentView(R.layout.activity_welcome)
        if (!deviceSdk.isSupported()) {
            findViewById<View>(R.id.brandingGroup).visibility = View.GONE
        }

        val prefsManager: PreferencesManager = get(PreferencesManager::class.java)
        val sdkController: ConsentAwareSdkController = get(ConsentAwareSdkController::class.java)
        val firebaseRemoteConfig: FirebaseConfigRepository = get(FirebaseConfigRepository::class.java)
        // Bundles the activity with the preferences, the consent-aware SDK controller and the
        // remote config repository, and the presenter then takes this bundle.
        val database = TelephonyDependencies(this, prefsManager, sdkController, firebaseRemoteConfig)
        presenter = WelcomePresenter(this, database, AnalyticsTracker.INSTANCE)

        // The fetch listener wraps the presenter, so the fetch outcome is delivered to the
        // presenter rather than to this activity.
        val listener = CityListFilter(presenter)
        (database.remoteConfig as FirebaseConfigRepository).fetch(listener)
    }

    override fun onResume() {
        super.onResume()
        // Looked up again on every resume. Each lookup searches the content view set in onCreate.
        loadingProgress = findViewById(R.id.loadingConfigProgress)
        letsGoButton = findViewById<Button>(R.id.btLetsGo).apply {
            setOnClickListener(AddAppClickListener(this@WelcomeActivity,14))
        }
    }
}
