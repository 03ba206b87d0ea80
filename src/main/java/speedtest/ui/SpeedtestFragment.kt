/*
 * Runs the speed-test screen, from the idle start state through one measurement run to the
 * animated results, and resets the views for the next run. onCreate builds the connection-state
 * handler and binds the test manager to a task service, and onCreateView looks up every view and
 * attaches numbered helper listeners that call back into this fragment. A run is opened by
 * revealResults, which locks the controls and keeps the screen on. Ping, download and upload
 * values are then recolored from testResult and performanceRater, and showResults unlocks
 * everything and animates the results in. The handler, currentColor, testResult and the lateinit
 * views are shared by all these steps, so onCreate and onCreateView must finish before any of them
 * runs.
 */
package speedtest.ui

import a0.ColorResolver
import a4.JobIdFactory
import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker.INSTANCE as AnalyticsTracker
import app.analytics.AppUtils
import app.analytics.PerformanceColors.INSTANCE as PerformanceColors
import app.analytics.TimeRange
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.raltatia.sdk.common.measurements.base.k_2
import androidx.appcompat.app.AppCompatActivity
import f1.ItemAnimator
import fe.Logger
import app.location.permission.PermissionChecker
import i.LayoutListener
import io.sentry.h4_2
import app.runner.AnimationListener
import j0.PermissionHelper
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import app.pager.AppListAdapter
import m8.HistoryLoadTask
import mc.SpeedTestManager
import mc.TestState
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import meteor.test.and.grade.internet.connection.speed.customviews.Circle
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor
import meteor.test.and.grade.internet.connection.speed.customviews.SmoothProgressBar
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import p4.BundleUtils
import app.speedtest.BinderCallback
import app.speedtest.TaskServiceConnector
import qb.ServiceStateHandler
import app.taskstatus.ResultsHolder
import app.result.SpeedTestResult
import app.speedtest.apps.AppPerformance
import app.speedtest.apps.MetricType
import app.speedtest.apps.PerformanceRating
import app.speedtest.apps.PerformanceRequirements
import app.interfaces.ActivityHost
import app.interfaces.MenuHost
import app.interfaces.NavigationListener
import device.DeviceSdk
import v7.ServiceLocator
import preferences.PreferencesManager
import model.ConnectionType
import model.NetworkUiState
import app.jobs.InjectInitializer
import app.monster.MonsterDialog
import app.monster.MonsterView
import y6.ConnectionTextFormatter
import net.FragmentCallback

/**
 * Most view fields are lateinit, so reading one before onCreateView has assigned it throws
 * UninitializedPropertyAccessException.
 */
class SpeedtestFragment : Fragment() {
    /**
     * SYNCHRONIZED mode runs the InjectInitializer at most once, even when several threads first
     * touch the value together; getTestManager casts the result on every access.
     */
    val speedTestManager: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectInitializer(SpeedTestManager::class.java, null, null, 2))
    val telephonyManager: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, InjectInitializer(TelephonyManager::class.java, null, null, 2))
    /**
     * Assigned in onCreate and observed in onCreateView with dataListener, so onCreate must run
     * first.
     */
    lateinit var viewModel: ServiceStateHandler
    /**
     * Only this instance is passed to viewModel.observe; the adapter and the dialog code each
     * build their own MonsterDialogCallback.
     */
    val dataListener = MonsterDialogCallback(this)
    /**
     * startPingTest posts this runnable, and showResults and onDestroy remove it by identity, so
     * it must stay the same instance for the whole fragment lifetime.
     */
    val refreshRunnable = DelayedRunnable(this, 5)
    val fragmentCallback = FragmentCallback(this, 0)

    lateinit var pingLabel: CircularTextView
    lateinit var downloadLabel: CircularTextView
    lateinit var uploadLabel: CircularTextView
    lateinit var loadingProgressBar: ProgressBar

    lateinit var pingMeteor: Meteor
    lateinit var downloadMeteor: Meteor
    lateinit var uploadMeteor: Meteor
    lateinit var speedProgressBar: SmoothProgressBar
    lateinit var closeCardButton: RelativeLayout
    lateinit var recyclerView: RecyclerView
    lateinit var connectionTypeText: TextView
    lateinit var connectedToText: TextView
    lateinit var addMoreButton: Button
    lateinit var headerLayout: RelativeLayout
    lateinit var refreshLayout: FrameLayout
    @JvmField
    var monsterDialog: MonsterDialog? = null
    var rocketAnimator: ObjectAnimator? = null

    lateinit var resultsAdapter: AppListAdapter
    lateinit var displayMetrics: DisplayMetrics
    lateinit var permissionHelper: PermissionChecker
    lateinit var animationHelper: h4_2
    lateinit var accelerateInterpolator: AccelerateDecelerateInterpolator
    lateinit var decelerateInterpolator: DecelerateInterpolator
    lateinit var networkUiState: NetworkUiState
    lateinit var startButton: Button
    lateinit var startAgainButton: Button
    lateinit var shareButton: FloatingActionButton
    lateinit var cardLayout: RelativeLayout
    lateinit var resultHeader: View
    lateinit var rocketLayout: View
    lateinit var pingCircle: Circle
    lateinit var downloadCircle: Circle
    lateinit var uploadCircle: Circle
    lateinit var introPingCircle: Circle
    lateinit var introDownloadCircle: Circle
    lateinit var introUploadCircle: Circle
    lateinit var centerGuideline: View
    lateinit var appsDivider: View
    lateinit var resultsHolder: ResultsHolder
    lateinit var settingsStore: DeviceSdk

    /**
     * Holds the color of whichever metric was rated last, because each update method overwrites
     * it. resetLayout sets it back to colorPoor, and showResults replaces it with the rocket text
     * color for rocket results.
     */
    var currentColor: Int = 0
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var buttonRightMargin: Float = 0f
    var defaultMargin: Float = 0f
    /**
     * Read by resetCircle and resetMeteor as the starting color; onCreateView and resetLayout load
     * it from PerformanceColors.colorPoor.
     */
    var poorColor: Int = 0
    var extraIntY = 0
    var extraIntZ = 0
    /**
     * Passed as floats to AppUtils.showSpeedOnCircle by the download and upload updates; both
     * start at 0.
     */
    var downloadDelay = 0
    var uploadDelay = 0
    @JvmField
    var testResult: SpeedTestResult? = null
    var performanceRater: PerformanceRequirements? = null
    var navigationListener: NavigationListener? = null
    var menuHost: MenuHost? = null
    @JvmField
    var adController: MonsterView? = null
    var startTime = -1L
    /**
     * revealResults reads this to choose between sliding the result card up, on the first run, and
     * animating the previous results off screen, on later runs.
     */
    var isFirstRun = true
    @JvmField
    var testState = TestState.NOT_STARTED
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * posted runnables run on that thread.
     */
    val handler = Handler()
    var isRtlLayout = false
    /**
     * Set just before the data-usage dialog appears, so this fragment instance shows it at most
     * once even if the box is left unticked.
     */
    var dataUsageDialogShown = false
    /**
     * Set to true by revealResults once a run proceeds past the data-usage check.
     */
    val hasStarted: AtomicBoolean = AtomicBoolean(false)
    /**
     * True between onResume and onPause; AtomicBoolean lets other threads read it without extra
     * locking.
     */
    val isFragmentResumed: AtomicBoolean = AtomicBoolean(false)

    /**
     * Sets title of action bar
     */
    fun setActionBarTitle(title: String) {
        (activity as AppCompatActivity).supportActionBar?.let {
            // The cast throws if the host activity is null or not an AppCompatActivity; a missing
            // action bar turns the call into a no-op.
            it.setTitle(title)
        }
    }

    /**
     * Sets up apps list, its callbacks, and the background loader
     */
    fun setupResultsList() {

        // displayMetrics must already be filled, which onCreateView does before calling this
        // method. Each call replaces the adapter, so onActivityResult also drops the old adapter
        // and its state.
        resultsAdapter =
            AppListAdapter(context, displayMetrics.widthPixels)
        recyclerView.adapter = resultsAdapter

        // attach callbacks
        resultsAdapter.fragment = MonsterDialogCallback(this)

        // Variant 0 of SpeedTestDialogCallback serves as the adapter's performance source; the
        // history task started next runs against this new adapter.
        resultsAdapter.performanceSource = SpeedTestDialogCallback(this, 0)

        // start background loading task
        HistoryLoadTask(this).execute()
    }

    /**
     * Returns true only when both DeviceSdk checks pass, ACCESS_FINE_LOCATION is not held, and
     * PermissionHelper.checkPermission returns false for it. For example, supported settings, the
     * permission denied and checkPermission false give true, while either isSupported returning
     * false gives false at once.
     */
    fun needsLocationPermission(): Boolean {

        val settingsAllow = settingsStore.isSupported()
        val checker = permissionHelper
        if (settingsAllow && checker.deviceSdk.isSupported()) {
            val hasPermission = checker.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val needsLocationPermission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            val helper = PermissionHelper.newInstance(this)

            val length = needsLocationPermission.size
            var result = false

            // The loop ORs checkPermission over the array, stopping at the first true; with the
            // single entry here it is one call.
            for (i in 0 until length) {
                if (helper.checkPermission(needsLocationPermission.get(i))) {
                    result = true
                    break
                }
            }

            // Both the held-permission result and the helper result must be false for the method
            // to report a need.
            return !hasPermission && !result
        }
        return false
    }

    /**
     * Chooses a dialog from what is visible on screen: a visible start button means no run has
     * happened, a fully opaque list means results are shown, and anything else is treated as a run
     * in progress. Preference keys record which dialogs were already shown, and canShowDialog
     * decides between a ready listener and a badge.
     */
    fun showMonsterDialogs() {
        if (startButton.visibility == View.VISIBLE) { // no test has been run
            if (needsLocationPermission()) {
                if(AppUtils.isFragmentActive(this)) {
                    // adController is assigned in onResume, and this !! throws if it is still
                    // null; the other branches use a safe call and skip instead.
                    adController!!.setReadyListener(SpeedTestDialogCallback(this, 1))
                }
            } else if (!PreferencesManager.isDialogShown(
                    "pref_monster_dialog_run_speedtest"
                )
            ) {
                // When a dialog may not be shown yet, the badge is shown and the preference key
                // stays unset, so a later call can still offer the dialog.
                if (PreferencesManager.canShowDialog()) {
                    if(AppUtils.isFragmentActive(this)) {
                        adController?.setReadyListener(SpeedTestDialogCallback(this, 2))
                    }
                } else {
                    adController?.showBadge()
                }
            }
        }
        else if (recyclerView != null && recyclerView.alpha == 1f) { // results are displayed
            // revealResults fades the list only to 0.2, so during a run this alpha check fails and
            // the in-progress branch below is taken.
            if (!PreferencesManager.isDialogShown("pref_monster_dialog_apps")) {
                if (PreferencesManager.canShowDialog()) {
                    if(AppUtils.isFragmentActive(this)) {
                        adController!!.setReadyListener(MonsterDialogCallback(this))
                    }
                } else {
                    adController?.showBadge()
                }
            }
        }
        else { // speed test is in progress
            // The dialog is created once and shared with revealResults, which may later set its
            // buttons again.
            if(monsterDialog == null) {
                monsterDialog = MonsterDialog(
                    adController
                )
            }
            monsterDialog?.setPrimaryButton(
                getString(R.string.got_it),
                null
            )
        }
    }

    /**
     * Starts a run unless the data-usage dialog takes priority. On the first run it slides the
     * card in; on later runs it drives the old results off screen. In both cases it posts
     * DelayedRunnable 3 after 800 ms, which matches the 800 ms card slide.
     */
    fun revealResults() {

        // count results of the last hour
        val now = System.currentTimeMillis()
        val fromTime = now - TimeRange.HOUR.lengthMillis
        val appChoiceDao = SpeedTestDatabase.getInstance(context!!).appChoiceDao()
        // Example: with four tests stored within the last hour the check below fails and the run
        // goes ahead; with five or more, on a connected mobile network, the dialog is shown
        // instead.
        val resultsThisHour = appChoiceDao.getTestsAfter(
            fromTime
        )

        // show data usage dialog on mobile data after many tests
        if (!dataUsageDialogShown && !PreferencesManager.isDialogShown(
                "pref_monster_dialog_data_usage"
            ) && resultsThisHour.size >= 5) {
            val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                // A null NetworkInfo, as on a device with no mobile network, skips the dialog and
                // lets the run start.
                val networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                if (networkInfo != null && networkInfo.isConnected) {
                    // Set before any view work, so an exception below still leaves the dialog
                    // marked as shown for this instance.
                    dataUsageDialogShown = true

                    val inflater = Application.instance.applicationContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                    ) as LayoutInflater
                    // Inflated with no parent and handed to the dialog as its extra view; the
                    // checkbox is given to both button listeners so either button can read its
                    // state.
                    val dontShowAgainLayout = inflater.inflate(
                        R.layout.monster_extension_dont_show_again_checkbox, null
                    )
                    val dontshowagain = dontShowAgainLayout.findViewById<CheckBox>(R.id.cbDontShowAgain)

                    if(monsterDialog == null) {
                        monsterDialog = MonsterDialog(
                            adController
                        )
                    }
                    // Variants 0 and 1 of DialogClickListener back the primary and secondary
                    // buttons.
                    monsterDialog?.setPrimaryButton(
                        resources.getString(R.string.got_it),
                        DialogClickListener(this, dontshowagain, 0)
                    )
                    monsterDialog?.setSecondaryButton(
                        getString(R.string.data_usage_button_secondary),
                        DialogClickListener(this, dontshowagain, 1)
                    )
                    monsterDialog?.show(
                        getString(R.string.data_usage_title),
                        getString(R.string.data_usage_explanation),
                        dontShowAgainLayout
                    )
                    // Returning here skips every run-start step below, so the controls keep their
                    // current state and no delayed runnable is posted.
                    return
                }
            }
        }

        // if the monster view exists, run the delayed task after 300ms
        if (adController != null) {
            // Variant 2 of DelayedRunnable runs 300 ms later, only when a monster view is
            // attached.
            val adLoadRunnable = DelayedRunnable(this, 2)
            handler.postDelayed(adLoadRunnable, 300)
        }

        // disable tabs during the test
        setTabsEnabled(false)

        // showResults clears this flag, so the screen stays on between the two calls.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // make sure users can't start a new test or share yet
        startAgainButton.isEnabled = false
        startAgainButton.isClickable = false
        shareButton.isEnabled = false
        shareButton.isClickable = false
        // the test starts once the card is up or the last results have left (DelayedRunnable 3)
        hasStarted.set(true)

        // The start button goes GONE here, and showMonsterDialogs uses that visibility to tell
        // whether any run has happened.
        if (isFirstRun) {
            isFirstRun = false

            // hide the start button
            startButton.visibility = View.GONE
            // fade connection labels
            fadeView(0f, 360, 20, connectionTypeText)
            fadeView(0f, 360, 20, connectedToText)

            // make intro circles invisible
            introPingCircle.alpha = 0f
            introDownloadCircle.alpha = 0f
            introUploadCircle.alpha = 0f

            // show card with test results
            cardLayout.visibility = View.VISIBLE
            // AnimationListener variant 11 is attached to the 800 ms slide to translationY 0.
            cardLayout.animate()
                .translationY(0f)
                .setDuration(800)
                .setListener(AnimationListener(this, 11))
                .start()

        } else {
            // after first run, just animate it
            animationHelper.d(pingCircle, screenWidth.toFloat(), pingCircle.y, 20, 100, null, accelerateInterpolator)
            // Every x target lies at or past the right edge. For example, with a 1080 px screen
            // and the upload circle at x 400, the x argument is 1480. The y arguments keep each
            // view's current y, and the integer pairs are staggered from 20 up to 300.
            animationHelper.d(uploadCircle, screenWidth.toFloat() + uploadCircle.x, uploadCircle.y, 120, 200, null, accelerateInterpolator)
            animationHelper.d(downloadCircle, (screenWidth - 10).toFloat(), downloadCircle.y, 220, 300, null, decelerateInterpolator)

            animationHelper.d(recyclerView, screenWidth.toFloat() + recyclerView.x, recyclerView.y, 20, 500, null, accelerateInterpolator)
            animationHelper.d(refreshLayout, screenWidth.toFloat() + refreshLayout.x, refreshLayout.y, 20, 500, null, accelerateInterpolator)

            animationHelper.d(startAgainButton, screenWidth.toFloat() - startAgainButton.width / 2f, startAgainButton.y, 20, 360, null, decelerateInterpolator)
            animationHelper.d(shareButton, screenWidth.toFloat() - shareButton.width / 2f, shareButton.y, 20, 360, null, decelerateInterpolator)

            // The header, divider and result header fade to 0 over 360 ms, starting 20 ms from
            // now.
            fadeView(0f, 360, 20, headerLayout)
            fadeView(0f, 360, 20, appsDivider)
            fadeView(0f, 360, 20, resultHeader)
            // The list stays at 0.2 alpha instead of 0, which also keeps showMonsterDialogs out of
            // its results branch during the run.
            fadeView(0.2f, 500, 20, recyclerView)
            fadeView(0f, 500, 20, rocketLayout)
        }

        val enableControlsRunnable = DelayedRunnable(this, 3)
        // Posted after 800 ms so the controls come back, the layout is reset and the test starts only
        // once the card or exit animations have finished.
        handler.postDelayed(enableControlsRunnable, 800)
    }

    /**
     * Moves circle up between the result header and the center guideline
     */
    fun moveCircleUp(circle: Circle, delay: Int) {
        // Centers the circle vertically in the gap between the bottom of resultHeader and
        // centerGuideline, keeping its x. Example: header y 100 and height 50 give top 150;
        // guideline 550 gives result 200 and a midpoint (shouldReplace) of 350. A 120 px circle
        // then gets selected 290.
        val moveAnimator = h4_2(context, 5)
        val top = resultHeader.y + resultHeader.height
        val bottom = centerGuideline.y
        // result is half the gap, so subtracting it from bottom lands on the gap's midpoint.
        val result = (bottom - top) / 2.0f
        val shouldReplace = bottom - result
        val selected = shouldReplace - circle.height / 2
        moveAnimator.b(circle.x, selected, delay, 600, circle)
    }

    /**
     * Moves circle animation to center
     */
    fun moveCircleToCenter(circle: Circle, delay: Int) {
        // Uses the platform decelerate_cubic interpolator from API 21 and a plain
        // DecelerateInterpolator below it, storing either in field o.
        val toCenterAnimator = h4_2(context, 5)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toCenterAnimator.o = AnimationUtils.loadInterpolator(
                context!!,
                android.R.interpolator.decelerate_cubic
            )
        } else {
            toCenterAnimator.o = DecelerateInterpolator()
        }

        // Integer division happens before toFloat. With a 1080 x 1920 screen and a 200 px circle
        // the target is (440, 860); an odd width such as 1081 halves to 540.
        val x = (screenWidth / 2 - circle.width / 2).toFloat()
        val y = (screenHeight / 2 - circle.height / 2).toFloat()
        toCenterAnimator.b(x,y, 500, delay, circle)
    }

    /**
     * Shows the trimmed download speed on its circle, rates it, and spreads the rating color to
     * the circle, label, meteor and progress bar. Any Exception is logged instead of thrown, which
     * is broader than the ping and upload updates.
     */
    fun updateDownloadCircle() {
        if (!AppUtils.isFragmentActive(this)) {
            return
        }
        try {
            // Negative speeds are clamped to 0 before display and rating; for example -1 becomes 0
            // and is rated as zero throughput.
            var downloadSpeed = testResult!!.downloadSpeedTrimmed
            if (downloadSpeed < 0) {
                downloadSpeed = 0L
            }

            AppUtils.showSpeedOnCircle(Application.instance.applicationContext,downloadCircle, downloadDelay.toFloat(), downloadSpeed)

            val metricType = MetricType.DOWNLOAD

            val performanceRating = performanceRater!!.rate(downloadSpeed, metricType)

            currentColor = PerformanceColors.getColorForPerformance(performanceRating)

            downloadCircle.fadeToColor(currentColor, 100)
            downloadLabel.setPerformance(performanceRater!!.rate(downloadSpeed, metricType))
            downloadMeteor.animateColor(currentColor)
            speedProgressBar.setColorChangeAnimationDuration(900)
            // 900 ms is set just before animateColor, so this recolor is slow, while the ping
            // update uses 30 ms.
            speedProgressBar.animateColor(currentColor)
        } catch (e: Exception) {
            // This catch also covers a NullPointerException from testResult!! or
            // performanceRater!! when either is still null.
            Logger.logError(e, "SpeedtestFragment")
        }
    }

    /**
     * Shows the minimum median latency and applies its rating color. Only
     * Resources.NotFoundException, NullPointerException and IllegalArgumentException are caught
     * and logged; other exceptions propagate to the caller.
     */
    fun updatePingCircle() {

        if (!AppUtils.isFragmentActive(this)) {
            return
        }

        try {
            var minPing = testResult!!.minMedianLatency
            if (minPing < 0) {
                minPing = 0L
            }

            // show latency value on the circle
            pingCircle.showLatency(minPing)

            // The 30 ms timings make the ping recolor near-instant on the circle, meteor and
            // progress bar.
            pingCircle.setColorChangeAnimationTime(30)

            // update color based on performance
            val metricType = MetricType.LATENCY
            val performanceRating = performanceRater!!.rate(minPing, metricType)
            currentColor = PerformanceColors.getColorForPerformance(performanceRating)
            pingCircle.animateColor(currentColor)
            pingLabel.setPerformance(performanceRater!!.rate(minPing, metricType))

            pingMeteor.setColorAnimationTime(30)
            pingMeteor.animateColor(currentColor)

            speedProgressBar.setColorChangeAnimationDuration(30)
            // The progress bar's indeterminate drawable is tinted directly with SRC_ATOP rather
            // than animated.
            speedProgressBar.indeterminateDrawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_ATOP)
        } catch (rnfe: Resources.NotFoundException) {
            // A NullPointerException here includes testResult or performanceRater being null at
            // the !! reads above.
            Logger.logError(rnfe, "SpeedtestFragment")
        } catch (ne: NullPointerException) {
            Logger.logError(ne, "SpeedtestFragment")
        } catch (iae: IllegalArgumentException) {
            Logger.logError(iae, "SpeedtestFragment")
        }

    }

    /**
     * Follows the same steps as updateDownloadCircle for the upload value, but catches only the
     * three listed exception types.
     */
    fun updateUploadCircle() {

        if (!AppUtils.isFragmentActive(this)) {
            return
        }
        try {
            var uploadSpeed = testResult!!.uploadSpeedTrimmed
            if (uploadSpeed < 0) {
                uploadSpeed = 0L
            }

            AppUtils.showSpeedOnCircle(Application.instance.applicationContext, uploadCircle, uploadDelay.toFloat(), uploadSpeed)

            val metricType = MetricType.UPLOAD
            val performanceRating = performanceRater!!.rate(uploadSpeed, metricType)
            currentColor = PerformanceColors.getColorForPerformance(
                performanceRating
            )

            uploadCircle.fadeToColor(currentColor, 100)
            uploadLabel.setPerformance(performanceRater!!.rate(uploadSpeed, metricType))
            uploadMeteor.animateColor(currentColor)
            speedProgressBar.setColorChangeAnimationDuration(900)
            speedProgressBar.animateColor(currentColor)
        } catch (rnfe: Resources.NotFoundException) {
            Logger.logError(rnfe, "SpeedtestFragment")
        } catch (ne: NullPointerException) {
            Logger.logError(ne, "SpeedtestFragment")
        } catch (iae: IllegalArgumentException) {
            Logger.logError(iae, "SpeedtestFragment")
        }

    }

    /**
     * Rebuilds the results list and reveals results or the refresh layout depending on the result code
     *
     * @param requestCode code from start activity for result
     * @param resultCode result code of child activity
     * @param data intent data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // set up apps with list
        setupResultsList()

            // requestCode is not checked. Result code 2 starts a run, and result code 1, or an
            // already visible refresh layout, shows the refresh layout unless resultsAdapter.a()
            // returns 1.
            if (resultCode == 2) {
                revealResults()
            } else if (resultsAdapter.a() != 1 && (resultCode == 1
                            || refreshLayout.visibility == View.VISIBLE))
            {
                // Hiding performance and calling notifyDataSetChanged lets rows redraw without
                // ratings while a recheck is offered.
                refreshLayout.visibility = View.VISIBLE
                resultsAdapter.showPerformance = false
                resultsAdapter.notifyDataSetChanged()
            } else {
                // This branch sets the flag without notifying the adapter.
                resultsAdapter.showPerformance = true
            }

        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * context!! throws if the fragment is not attached. The handler receives an empty starting
     * NetworkUiState (-1, NONE, -1 and two empty strings), and a JobIdFactory only on API 30 and
     * above, null otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initialize dependencies
        settingsStore = DeviceSdk()
        permissionHelper = PermissionChecker(context!!, settingsStore)

        val fragmentContext = context!!
        // The injected value is force-cast, while the Wi-Fi and connectivity services use safe
        // casts and reach the handler as null when the cast fails.
        val telephony = telephonyManager.value as TelephonyManager
        val wifiService = fragmentContext.applicationContext.getSystemService(Context.WIFI_SERVICE)
        val wifiManager = wifiService as? WifiManager
        val connectivityService = fragmentContext.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = connectivityService as? ConnectivityManager
        val sdk = DeviceSdk()
        // Builds its own PermissionChecker and DeviceSdk instances instead of reusing
        // settingsStore and permissionHelper.
        viewModel = ServiceStateHandler(
            fragmentContext,
            telephony,
            connectivityManager,
            wifiManager,
            k_2(sdk),
            sdk,
            NetworkUiState(-1, ConnectionType.NONE, -1, "", ""),
            PermissionChecker(fragmentContext, DeviceSdk()),
            if (Build.VERSION.SDK_INT >= 30) JobIdFactory(0) else null
        )

        // animation items
        animationHelper = h4_2(context, 5)
        accelerateInterpolator = AccelerateDecelerateInterpolator()
        decelerateInterpolator = DecelerateInterpolator()

        // The injected value is cast without a null check, so a null or different type throws
        // here.
        resultsHolder = Logger.inject(ResultsHolder::class.java, null, null) as ResultsHolder

        val listener = SpeedTestDialogCallback(this, 3)

        // Variant 3 of SpeedTestDialogCallback; onDestroy sets this back to null before releasing
        // the manager.
        getTestManager().dialogCallback = listener

        // connect the test manager to the task service
        val manager = getTestManager()
        // Every listener is attached before bindService below. The binding callbacks arrive
        // asynchronously, so they find client, connector and task listener already in place.
        val client = manager.sdkClient
        val connector = client.serviceConnector
        connector.connectionListener = client
        // The cast throws ClassCastException if the connector is not a TaskServiceConnector.
        val taskConnector = connector as TaskServiceConnector
        taskConnector.binderCallback = BinderCallback(taskConnector)
        connector.resultListener = client
        client.taskListener = manager.taskListener
        val binderType = taskConnector.binderType
        ServiceLocator.instance.getTaskSdk()
        val binderBundle = Bundle()
        // The connector's binder type travels to the service under the BINDER_TYPE key of the
        // intent's bundle.
        BundleUtils.putValue(binderBundle, "BINDER_TYPE", binderType)
        val serviceIntent = JobIdFactory.createServiceIntent(connector.context, binderBundle)
        // BIND_AUTO_CREATE has the system create the service if it is not running, for as long as
        // the binding lasts.
        connector.context.bindService(serviceIntent, taskConnector.serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Looks up every view, sets its starting visibility and enablement, and attaches numbered
     * ButtonClickListener variants 0 to 5. It then builds the results list and starts observing
     * the network state, so views must be found before setupResultsList and observe run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate the main view
        val layout = inflater.inflate(R.layout.fragment_speedtest, container, false)

        // inject dependencies
        (context as ActivityHost).onFragmentAttached(this)

        // get display metrics
        displayMetrics = DisplayMetrics()
        // displayMetrics must be filled before setupResultsList further down passes its width to
        // the adapter.
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // test for right-to-left layout
        isRtlLayout = context!!.resources.getBoolean(R.bool.is_rtl_layout)
        // buttonRightMargin later moves buttons off screen in resetLayout, negated for
        // left-to-right layouts.
        buttonRightMargin = this.getResources().getDimension(R.dimen.button_right_margin)
        defaultMargin = context!!.resources.getDimension(R.dimen.default_margin)

        // Listener variant 0 belongs to the start button, 1 to start-again, 2 to share, 3 to
        // add-more, 4 to close-card and 5 to the recheck button.
        startButton = layout.findViewById<Button>(R.id.btStartTest)
        startButton.setOnClickListener(ButtonClickListener(this, 0))

        centerGuideline = layout.findViewById<View>(R.id.centerGuideline)

        loadingProgressBar = layout.findViewById<ProgressBar>(R.id.loadingTestButton)

        startAgainButton = layout.findViewById<Button>(R.id.btStartTestAgain)
        // Start-again and share start hidden and disabled; showResults is where they are shown and
        // enabled.
        startAgainButton.alpha = 0f
        startAgainButton.isEnabled = false
        startAgainButton.isClickable = false
        startAgainButton.setOnClickListener(ButtonClickListener(this, 1))

        shareButton = layout.findViewById<FloatingActionButton>(R.id.shareResultButton)
        shareButton.alpha = 0f
        shareButton.isEnabled = false
        shareButton.isClickable = false
        shareButton.setOnClickListener(ButtonClickListener(this, 2))

        recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerView)

        connectionTypeText = layout.findViewById<TextView>(R.id.connectionTypeTextView)
        connectedToText = layout.findViewById<TextView>(R.id.connectedToTextView)
        connectedToText.alpha = 0f
        // Both connection labels stay invisible until showConnectionInfo sets their alpha to 1.
        connectionTypeText.alpha = 0f

        connectedToText.x

        addMoreButton = layout.findViewById<Button>(R.id.btAddMore)
        addMoreButton.setOnClickListener(ButtonClickListener(this, 3))

        rocketLayout = layout.findViewById<View>(R.id.include_layout_rocket)
        // Kept GONE until showResults detects a rocket result.
        rocketLayout.visibility =  View.GONE

        // get circles
        pingCircle = layout.findViewById<Circle>(R.id.circlePing)
        downloadCircle = layout.findViewById<Circle>(R.id.circleDownload)
        uploadCircle = layout.findViewById<Circle>(R.id.circleUpload)

        pingLabel = layout.findViewById<CircularTextView>(R.id.labelPing)
        downloadLabel = layout.findViewById<CircularTextView>(R.id.labelDownload)
        uploadLabel = layout.findViewById<CircularTextView>(R.id.labelUpload)

        introPingCircle = layout.findViewById<Circle>(R.id.introCirclePing)
        introDownloadCircle = layout.findViewById<Circle>(R.id.introCircleDownload)
        introUploadCircle = layout.findViewById<Circle>(R.id.introCircleUpload)

        // card that moves up when results are shown
        cardLayout = layout.findViewById<RelativeLayout>(R.id.cardSpeedTest)

        // close button on card
        closeCardButton = layout.findViewById<RelativeLayout>(R.id.rlButtonCloseCard)
        // The close-card button starts disabled; nothing in this class enables it.
        closeCardButton.isEnabled = false
        closeCardButton.setOnClickListener(ButtonClickListener(this, 4))
        resultHeader = layout.findViewById<View>(R.id.layoutResultHeader)


        headerLayout = layout.findViewById<RelativeLayout>(R.id.layoutHeader)
        appsDivider = layout.findViewById<View>(R.id.appsDivider)

        // recheck container
        refreshLayout = layout.findViewById<FrameLayout>(R.id.layoutRefreshTest)

        // set up the recheck button
        layout.findViewById<View>(R.id.btnRefreshTest).setOnClickListener(ButtonClickListener(this, 5))

        pingMeteor = layout.findViewById<Meteor>(R.id.pingMeteor)
        downloadMeteor = layout.findViewById<Meteor>(R.id.downloadMeteor)
        uploadMeteor = layout.findViewById<Meteor>(R.id.uploadMeteor)

        speedProgressBar = layout.findViewById<SmoothProgressBar>(R.id.pbSpeedTest)
        // set recycler view layout manager
        recyclerView.layoutManager = LinearLayoutManager(
            context,
                LinearLayoutManager.VERTICAL, false)
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter its own
        // size, so it can skip relayout.
        recyclerView.setHasFixedSize(true)

        // layout listener on the card
        cardLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 6))

        // Called again by onActivityResult, which rebuilds the adapter from scratch.
        setupResultsList()

        recyclerView.itemAnimator = ItemAnimator()

        // attach nav listener
        if (context is NavigationListener) {
            // Each host interface is optional; a context that does not implement it leaves the
            // field null.
            navigationListener = context as NavigationListener
        }

        // attach menu listener
        if (context is MenuHost) {
            menuHost = context as MenuHost
        }


        // Loaded again in resetLayout before each run.
        poorColor = PerformanceColors.colorPoor


        // run background task
        AsyncTask.execute(DelayedRunnable(this, 0))

        // AsyncTask.execute has already queued DelayedRunnable 0 on AsyncTask's background
        // executor, so it may run before or after this observation starts.
        viewModel.observe(viewLifecycleOwner, dataListener)

        return layout
    }


    /**
     * Removing refreshRunnable first keeps it from firing once teardown begins.
     */
    override fun onDestroy() {
        // Removal matches by instance, which is why refreshRunnable is a single field.
        handler.removeCallbacks(refreshRunnable)

        if (getTestManager() != null) {
            try {
                // The callback is cleared before release, so the manager no longer holds this
                // fragment's listener once it is released.
                getTestManager().dialogCallback = null
                getTestManager().release(context)
            } catch (rE: RemoteException) {
                Logger.logError(
                    rE,
                    "SpeedtestFragment"
                )
            }

        }
        super.onDestroy()
    }

    override fun onPause() {
        // Cleared before super.onPause so other threads see the fragment as not resumed during the
        // rest of the pause.
        isFragmentResumed.set(false)
        super.onPause()
    }

    /**
     * Sends one analytics event per requested permission, only for request code 1; an empty
     * result, as after a cancelled request, sends nothing. For example,
     * android.permission.ACCESS_FINE_LOCATION is logged as access_fine_location with
     * allow_permission or deny_permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // grantResults is read at the same index as permissions, so the two arrays must have equal
        // length.
        if (requestCode == 1) { // permission codes
            for (i in permissions.indices) {
                // lowercase uses the default locale, so the label depends on the device language
                // settings.
                AnalyticsTracker.trackEvent(
                    "speedtest_fragment",
                    permissions[i].replace("android.permission.", "").lowercase(Locale.getDefault()),
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        "allow_permission"
                    else
                        "deny_permission"
                )
            }
        }
    }

    /**
     * Marks the fragment resumed, writes launch preferences, takes the monster view from the host,
     * and refreshes the adapter's latest test when a result exists.
     */
    override fun onResume() {
        super.onResume()

        isFragmentResumed.set(true)

        // store start time
        val now = System.currentTimeMillis()
        // Overwritten on every resume with the current time.
        PreferencesManager.getPreferences().edit().putLong("pref_first_start_time", now).apply()

        // keep track of first app launch
        PreferencesManager.getPreferences().edit().putBoolean(
            "pref_is_first_time_launch",
            false
        ).apply()

        // get monster view of the parent activity
        adController = (activity as MainActivity).monsterView

        // reset adapter
        if (testResult != null) {
            // The latest test is read from the database on the calling thread, and the adapter is
            // redrawn with it.
            resultsAdapter.latestTest = SpeedTestDatabase.getInstance(context!!).appChoiceDao().getLatestTest()

            resultsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Move intro circles to center
     */
    fun prepareIntroCircles() {
        // Parks the three intro circles off screen, each on a different corner, then moves them to
        // the center with delays of 1000, 1000 and 1200. It uses the system display width, not
        // screenWidth.
        if(!AppUtils.isFragmentActive(this)) {
            return
        }

        // Resources.getSystem gives the whole display's metrics, independent of this fragment's
        // configuration.
        val width = Resources.getSystem().displayMetrics.widthPixels

        // initialize to be offscreen
        val x = width.toFloat()
        val y = (-width).toFloat()
        introPingCircle.alpha = 1.0f
        // Example with a 1080 px width: the ping circle starts at translation (1080, -1080).
        introPingCircle.translationX = x
        introPingCircle.translationY = y

        introDownloadCircle.alpha = 1.0f
        introDownloadCircle.translationX = x
        // The download circle gets (1080, 1080) and the upload circle (-1080, 1080) with the same
        // width.
        introDownloadCircle.translationY = x

        introUploadCircle.alpha = 1.0f
        introUploadCircle.translationX = y
        introUploadCircle.translationY = x

        // set start button offset so we can animate it to position
        startButton.x = (screenWidth / 2 - startButton.width / 2).toFloat()
        // The start button is centered in the same integer-division way as moveCircleToCenter.
        startButton.y = (screenHeight / 2 - startButton.height / 2).toFloat()

        // now move circles to center
        moveCircleToCenter(introPingCircle, 1000)
        // The two intro circles are passed the same 1000 delay and the upload circle gets 1200.
        moveCircleToCenter(introDownloadCircle, 1000)
        moveCircleToCenter(introUploadCircle, 1200)
    }

    /**
     * Disables tabs with performance data while doing the speedtest.
     */
    fun setTabsEnabled(enabled: Boolean) {
        // Toggles tab clicks, tab text colors, the drawer icon, the swipe menu and the add-more
        // button together. Only the add-more step runs when the host is not a MainActivity.
        val activity = activity

        // Any host that is not a MainActivity yields null, which skips the tab and drawer blocks
        // below.
        val host: MainActivity? = if(activity !is MainActivity) {
            null
        } else {
            activity
        }


        if(host != null) {
            val parent = host.tabLayout

            if (parent != null) {
                // The first child of the tab layout is cast to a LinearLayout, holding the tab
                // views; a null child skips the loop, while a different view type throws.
                val linearLayout = parent.getChildAt(0) as LinearLayout?

                if (linearLayout != null) {
                    linearLayout.isEnabled = enabled
                    // Each tab view's clickability follows the flag.
                    for (i in 0 until linearLayout.childCount) {
                        val child = linearLayout.getChildAt(i)
                        if (child != null) {
                            child.isClickable = enabled

                            // tab text colors depend on whether tabs are enabled
                            if (enabled) {
                                // The text colors are set once per tab child, each time with the
                                // same pair of values.
                                host.tabLayout.setTabTextColors(
                                    ColorResolver.getColor(host, R.color.cool_grey),
                                    ColorResolver.getColor(host, R.color.white)
                                )
                            } else {
                                host.tabLayout.setTabTextColors(
                                    ColorResolver.getColor(
                                        host,
                                        R.color.disabled_component_during_speedtest
                                    ),
                                    ColorResolver.getColor(host, R.color.white)
                                )
                            }
                        }
                    }
                }
            }
        }


        if(host != null) {

            val drawerLayout = host.drawerLayout


            if(drawerLayout != null) {
                // The condition holds exactly when host.animateTabs differs from enabled. For
                // example, animateTabs true with enabled false swaps the icon, while equal values
                // leave it alone, so the icon changes only on a real switch.
                if ((!host.animateTabs || !enabled) && (host.animateTabs || enabled)) {
                    host.animateTabs = enabled

                    // set drawer indicator
                    val drawerIconColor = if (enabled)
                        R.drawable.ic_menu_white_36dp
                    else
                        R.drawable.ic_menu_light_blue_36dp
                    // The white icon marks the enabled state and the light-blue one the state
                    // during a run.
                    host.drawerToggle.setHomeAsUpIndicator(drawerIconColor)
                }
            }

            // toggle swipe menu
            if (PreferencesManager.getPreferences().getBoolean("pref_swipe_menu", false)) {
                // The swipe menu is touched only when the pref_swipe_menu preference is true;
                // otherwise its state is left as is.
                host.setSwipeMenuEnabled(enabled)
            }
        }

        // toggle add more button, hidden while a test runs so the rings beneath it can be read
        addMoreButton.alpha = if (enabled) 1f else 0f
        // Disabling as well as hiding stops the invisible button from taking taps.
        addMoreButton.isEnabled = enabled
        addMoreButton.isClickable = enabled
    }

    /**
     * The cast throws if the injected value is null or of another type.
     */
    fun getTestManager(): SpeedTestManager {
        return speedTestManager.value as SpeedTestManager
    }

    /**
     * Moves only the download circle and its label so their centers sit at one fifth of the width.
     * Example: 1080 px gives 216, so a 200 px circle goes to x 116.
     */
    fun moveCirclesToStart() {
        // move download circle and its label to the left
        downloadCircle.animate()
            .x(screenWidth / 5.0f - downloadCircle.width / 2.0f)
            .setDuration(500)
            .start()
        // The label is moved by its own width so it stays centered under the circle.
        downloadLabel.animate()
            .x(screenWidth / 5.0f - downloadLabel.width / 2f)
            .setDuration(500)
            .start()
    }

    /**
     * Returns early when the fragment is inactive. Otherwise it shows the ping title, posts
     * refreshRunnable right away, reveals the ping circle and label, starts the ping meteor, and
     * slides it 30 dp over 900 ms.
     */
    fun startPingTest() {

        if(!AppUtils.isFragmentActive(this)) {
            return
        }

        setActionBarTitle(getString(R.string.testing_ping))
        // showResults removes this runnable again.
        handler.post(refreshRunnable)

        pingCircle.alpha = 1f
        pingLabel.alpha = 1f
        pingMeteor.start()
        fadeView(1f, 300, 0, pingMeteor)
        // translationX is set relative to the meteor's layout position, so the slide stops 30 dp
        // from it.
        pingMeteor.animate().translationX(AppUtils.dpToPx(context,30).toFloat())
            .setDuration(900)
            .setInterpolator(DecelerateInterpolator())
            .start()

    }

    /**
     * Shows monster dialogs if the fragment is active, otherwise retries later
     */
    fun showStartDialogs() {
        // Shows the dialogs now if the fragment is active, otherwise posts DelayedRunnable 4 one
        // second later.
        if (!AppUtils.isFragmentActive(this)) {
            // retry in a second
            val dialogRunnable = DelayedRunnable(this, 4)
            // A new Handler bound to the calling thread's Looper is made for each retry, so this
            // must be called on a thread with a Looper.
            Handler().postDelayed(dialogRunnable, 1000)
        } else {
            showMonsterDialogs()
        }
    }

    /**
     * Ends a run visually. It stops meteors and refreshRunnable, re-enables the controls, tabs and
     * screen timeout that revealResults locked, stacks the circles, and fades in the headers and
     * the list. For rocket results it then recolors everything and fills the rocket layout.
     */
    fun showResults() {

        if(!AppUtils.isFragmentActive(this)) {
            return
        }

        setActionBarTitle(getString(R.string.speed_test_results))


        hideMeteor(uploadMeteor)

        speedProgressBar.alpha = 0f

        // Shows and re-enables sharing and a new test that revealResults had disabled.
        startAgainButton.alpha = 1f
        startAgainButton.isEnabled = true
        startAgainButton.isClickable = true
        shareButton.alpha = 1f
        shareButton.isEnabled = true
        shareButton.isClickable = true

        // Stops the periodic work that startPingTest posted.
        handler.removeCallbacks(refreshRunnable)

        val ra = rocketAnimator
        // A running rocket animator is ended, which jumps it to its final values, rather than
        // cancelled.
        if(ra != null && ra.isRunning) {
            ra.end()
        }

        pingMeteor.stop()
        downloadMeteor.stop()
        uploadMeteor.stop()
        speedProgressBar.visibility = View.GONE


        // The delays 0, 200 and 400 stagger the circles as ping, upload, then download.
        moveCircleUp(pingCircle, 0)
        moveCircleUp(uploadCircle, 200)
        moveCircleUp(downloadCircle, 400)

        resultHeader.animate().alpha(1f).setDuration(600).setStartDelay(300).start()
        headerLayout.animate().alpha(1f).translationX(0f).setDuration(600).setStartDelay(300).start()
        // resetLayout parked the divider at x = screenWidth, so it is snapped back before fading
        // in.
        appsDivider.x = 0f
        appsDivider.animate().alpha(1f).setDuration(600).setStartDelay(300).start()

        // The list starts at 700 ms, after the headers' 300 ms delay, and animates translationX to
        // 0 to undo resetLayout's x = screenWidth.
        recyclerView.animate().alpha(1f).setInterpolator(DecelerateInterpolator()).translationX(0f)
            .setDuration(750).setStartDelay(700).start()

        // fade out the circle labels for ping, download, upload
        fadeView(0f, 50, 0, pingLabel)
        fadeView(0f, 50, 0, downloadLabel)
        fadeView(0f, 50, 0, uploadLabel)

        // re-enable tabs
        setTabsEnabled(true)
        val monsterView = adController

        if(monsterView != null) {
            // The monster view is shown or slid off screen according to the stored visibility
            // preference.
            if (PreferencesManager.isMonsterVisible()) {
                monsterView.show()
            } else {
                monsterView.slideOffScreen()
            }
        }

        // allow screen to turn off
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // show rocket results for fast tests
        if (AppPerformance.isRocket(testResult)) {
            // From here the rocket color replaces the per-metric colors chosen during the run on
            // all three circles and labels.
            AnalyticsTracker.trackEvent("receive_generalresult_rocketspeed")

            // make rocket text speed colors same as circle colors
            currentColor = PerformanceColors.colorRocketText

            // make sure circles match rocket font
            downloadCircle.fadeToColor(currentColor, 100)
            // Each label is forced to ROCKET regardless of its own metric's rating.
            downloadLabel.setPerformance(PerformanceRating.ROCKET)
            uploadCircle.fadeToColor(currentColor, 100)
            uploadLabel.setPerformance(PerformanceRating.ROCKET)
            pingCircle.fadeToColor(currentColor, 100)
            pingLabel.setPerformance(PerformanceRating.ROCKET)

            // rocketLayout was GONE since onCreateView and faded to 0 by revealResults, so both
            // visibility and alpha are restored.
            rocketLayout.visibility = View.VISIBLE
            rocketLayout.alpha = 1f

            // set up the rocket layout circles
            val rocketDownloadCircle = rocketLayout.findViewById<Circle>(R.id.circleDownload)
            // These circles are looked up inside rocketLayout, so they are different views from
            // the main circles with the same ids.
            rocketDownloadCircle.animateColor(currentColor)
            rocketDownloadCircle.setMaxValue(1f)
            rocketDownloadCircle.setLabel(resources.getString(R.string.download))
            rocketDownloadCircle.setTextColor(currentColor)
            AppUtils.showSpeedOnCircle(
                Application.instance.applicationContext,
                rocketDownloadCircle,
                1f,
                testResult!!.downloadSpeedTrimmed
            )

            val rocketUploadCircle = rocketLayout.findViewById<Circle>(R.id.circleUpload)
            rocketUploadCircle.animateColor(currentColor)
            rocketUploadCircle.setMaxValue(1f)
            rocketUploadCircle.setMaxValue(testResult!!.uploadSpeedTrimmed.toFloat())
            rocketUploadCircle.setLabel(resources.getString(R.string.upload))
            rocketUploadCircle.setTextColor(currentColor)
            AppUtils.showSpeedOnCircle(
                Application.instance.applicationContext,
                rocketUploadCircle,
                1f,
                testResult!!.uploadSpeedTrimmed
            )

            val rocketPingCircle = rocketLayout.findViewById<Circle>(R.id.circlePing)
            rocketPingCircle.animateColor(currentColor)
            rocketPingCircle.setMaxValue(1f)
            rocketPingCircle.setLabel(resources.getString(R.string.ping))
            rocketPingCircle.setTextColor(currentColor)
            rocketPingCircle.showLatency(testResult!!.minMedianLatency)
        }
    }

    /**
     * Reset circle to center of screen prior to animation
     */
    fun resetCircle(circle: Circle, label: CircularTextView) {
        // Puts the circle back at zero and invisible, centered horizontally and above its label
        // near the bottom. Example: screen height 1920, circle 200, label 60 and margin 16 give y
        // = 1920 - 200 - 60 - 24 = 1636.
        circle.setValue(0f)
        circle.alpha = 0f
        // Uses the same integer-division centering as moveCircleToCenter.
        circle.x = (screenWidth / 2 - circle.width / 2).toFloat()
        // defaultMargin * 1.5 leaves a gap of one and a half margins between the label and the
        // bottom edge.
        circle.y = screenHeight - circle.height - label.height - defaultMargin * 1.5f
        circle.setColor(poorColor)
        circle.contentDescription = ""

        // reset the label
        label.alpha = 0f
        label.x = (screenWidth / 2 - label.width / 2).toFloat()
        // POOR matches the poorColor given to the circle above.
        label.setPerformance(PerformanceRating.POOR)
    }

    /**
     * Reset meteor to make sure it can be used again
     */
    fun resetMeteor(meteor: Meteor) {
        // Hides the meteor, sets it back to the poor color, and restarts it.
        meteor.alpha = 0f
        meteor.setColor(poorColor)
        meteor.setGradientColor(poorColor)
        meteor.setValue(1)
        // Stopping before starting makes the meteor start from a stopped state even if it was
        // still running.
        meteor.stop()
        meteor.start()
    }

    /**
     * Reset layout to starting conditions
     */
    fun resetLayout() {
        // Does nothing when the fragment is inactive. Otherwise it restores the title, resets the
        // circles and meteors, and parks the buttons, header, list and divider off screen, so
        // showResults can animate them back in.
        if(!AppUtils.isFragmentActive(this)) {
            return
        }
        setActionBarTitle(getString(R.string.app_name))

        resetCircle(pingCircle, pingLabel)
        resetCircle(downloadCircle, downloadLabel)
        resetCircle(uploadCircle, uploadLabel)

        // reset meteors and move them off-screen so they can be re-animated later
        resetMeteor(pingMeteor)
        // Ping meteor starts at the right edge a third of the way down, download at y -300 above
        // the top, and upload at the bottom edge.
        pingMeteor.x = screenWidth.toFloat()
        pingMeteor.y = (screenHeight / 3).toFloat()
        resetMeteor(downloadMeteor)
        // Only y is set for the download meteor; its x stays where resetMeteor left it.
        downloadMeteor.y = -300.0f
        resetMeteor(uploadMeteor)
        uploadMeteor.y = (screenHeight - uploadMeteor.height).toFloat()
        poorColor = PerformanceColors.colorPoor
        currentColor = PerformanceColors.colorPoor

        val performanceRating = PerformanceRating.AWESOME

        // The progress bar is emptied and made VISIBLE but transparent, undoing showResults' GONE.
        speedProgressBar.setProgress(0)
        speedProgressBar.alpha = 0f
        speedProgressBar.visibility = View.VISIBLE
        speedProgressBar.setColor(poorColor)
        speedProgressBar.indeterminateDrawable.setColorFilter(poorColor, PorterDuff.Mode.SRC_ATOP)

        // make card header hidden
        resultHeader.alpha = 0f

        // move buttons to offscreen
        val buttonMargin = if (isRtlLayout) buttonRightMargin else -buttonRightMargin
        // Example: with a 48 px margin the buttons move 48 px left in a left-to-right layout and
        // 48 px right in a right-to-left one.
        startAgainButton.translationX = buttonMargin
        loadingProgressBar.translationX = buttonMargin

        // reset start-again button: hidden while the test runs, so the rating pills under the circles show
        startAgainButton.alpha = 0f
        startAgainButton.isEnabled = false
        startAgainButton.isClickable = false

        shareButton.translationX = buttonMargin
        shareButton.alpha = 0f
        shareButton.isEnabled = false
        shareButton.isClickable = false


        headerLayout.alpha = 0f
        // Setting x to screenWidth moves the header past the right edge; showResults animates
        // translationX back to 0.
        headerLayout.x = screenWidth.toFloat()

        // Zero alpha makes showMonsterDialogs treat the screen as not showing results until
        // showResults restores it.
        recyclerView.alpha = 0f
        recyclerView.x = screenWidth.toFloat()
        appsDivider.alpha = 0f
        appsDivider.x = screenWidth.toFloat()

        // The recheck layout is hidden and its translation cleared, so onActivityResult's
        // visibility check sees it as not shown.
        refreshLayout.visibility = View.GONE
        refreshLayout.translationX = 0f
    }

    /**
     * Static helpers that act only on the views they are given.
     */
    companion object {
        const val INITIAL_VALUE = 0

        /**
         * Durations and delays are widened to Long for ViewPropertyAnimator, and a later fade on
         * the same view takes over its alpha animation.
         */
        @JvmStatic
        fun fadeView(alpha: Float, duration: Int, startDelay: Int, view: View) {
            view.animate().alpha(alpha).setDuration(duration.toLong()).setStartDelay(startDelay.toLong()).start()
        }

        /**
         * Fades the meteor out
         */
        @JvmStatic
        fun hideMeteor(meteor: Meteor) {
            // Only the alpha changes over 100 ms; the meteor keeps running until stop is called,
            // as showResults does right after.
            fadeView(0f, 100, 0, meteor)
        }


        /**
         * Needs the fragment's views to be initialized. It makes both connection labels opaque,
         * fills the type label from the formatter, and picks the second label's text from
         * hasResults.
         */
        @JvmStatic
        fun showConnectionInfo(fragment: SpeedtestFragment, context: Context?, hasResults: Boolean, networkUiState: NetworkUiState) {
            val connectionText = ConnectionTextFormatter.format(context, networkUiState)

            // Reverses the zero alpha from onCreateView and the first-run fade in revealResults.
            fragment.connectedToText.alpha = 1f
            fragment.connectionTypeText.alpha = 1f
            fragment.connectionTypeText.text = connectionText

            // results_text is used when hasResults is true, connected_to_text otherwise.
            if(hasResults) {
                fragment.connectedToText.setText(R.string.results_text)
            }
            else {
                fragment.connectedToText.setText(R.string.connected_to_text)
            }
        }
    }
}
