/*
 * Shows a settings screen with one switch for the data collection programme, set up entirely in
 * onCreate from the launching intent. Two boolean extras decide whether the screen was reached
 * from the GDPR agreement and whether the switch starts checked. The switch, the title row and the
 * toolbar's back arrow each pass their events to a separate listener, and every one of those
 * listeners receives this activity.
 */
package meteor.test.and.grade.internet.connection.speed.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.runner.RowClickListener
import logging.Logger
import meteor.test.and.grade.internet.connection.speed.R
import org.koin.java.KoinJavaComponent.get
import preferences.PreferencesManager
import app.ui.listeners.BaseActivity
import app.ui.listeners.CheckedChangeListener
import app.ui.listeners.DataCollectionClickListener

class SettingsDataCollectionActivity : BaseActivity() {

    /**
     * Stays false until onCreate reads the extra; as a public field it can be read through the
     * activity reference that the listeners receive.
     */
    @JvmField
    var fromGdprAgreement = false

    /**
     * Resolved from Koin when the activity object is constructed, before onCreate runs, so Koin
     * must already hold a PreferencesManager by then.
     */
    @JvmField
    val prefs: PreferencesManager = get(PreferencesManager::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_data_collection)

        fromGdprAgreement = intent.getBooleanExtra("EXTRAS_FROM_GDPR_AGREEMENT", false)
        // A missing extra leaves the switch unchecked.
        val showFirebase = intent.getBooleanExtra("EXTRAS_GDPR_STATE", false)
        val toolbar = findViewById<Toolbar>(R.id.toolbarDataCollectionSettingsActivity)
                .apply {
                    title = getString(R.string.data_collection_programme)
                }
        setSupportActionBar(toolbar)

        try {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (error: NullPointerException) {
            Logger.logError(error, "SettingsDataCollectionA")
        }
        supportActionBar!!.show()
        toolbar.setNavigationOnClickListener(DataCollectionClickListener(this, 0))

        // The checked state is set before the listener is attached, so this initial value does not
        // trigger CheckedChangeListener.
        val switchDataCollection = findViewById<SwitchCompat>(R.id.swDataCollection).apply {
                isChecked = showFirebase
                setOnCheckedChangeListener(CheckedChangeListener(this@SettingsDataCollectionActivity, 0))
            }

        findViewById<TextView>(R.id.tvDataContributionTitle).apply {
            isClickable = true
            // The row listener is given the switch itself, so a tap on the title can act on the
            // same switch.
            setOnClickListener(RowClickListener(3, this@SettingsDataCollectionActivity, switchDataCollection))
        }
    }

    companion object {
        /** Read by callers only to initialise the class before starting it. */
        @JvmField
        val DEFAULT_FLAG = 0
    }

}
