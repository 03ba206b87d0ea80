/*
 * Builds a shareable result card inside a parent view. It fills three coloured circles for
 * download, upload and latency, writes the network name, app count and test date into headers, and
 * shows up to six tested-app icons parsed from the result's performance JSON. All binding happens
 * in init, so the card is filled once it is constructed. getImageUriAndShare passes the instance
 * on, and bindCircleValue picks a kbps, Mbps or Gbps scale.
 */
package app.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.b_2
import androidx.constraintlayout.widget.Group
import app.result.ResultPresenter
import app.speedtest.apps.PerformanceRating
import listeners.LayoutListener
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.customviews.Circle
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView
import model.AppInfo
import org.json.JSONArray
import org.json.JSONObject

class ShareCardView(
    val context: Context,
    parentView: ViewGroup,
    speedTestResultRow: ResultPresenter
) {

    private val networkName: String = speedTestResultRow.result.name

    private val downloadSpeedTrimmed = speedTestResultRow.result.downloadSpeedTrimmed
    private val uploadSpeedTrimmed = speedTestResultRow.result.uploadSpeedTrimmed
    private val minMedianLatency = speedTestResultRow.result.minMedianLatency

    private val downloadColor = speedTestResultRow.downloadColor
    private val uploadColor = speedTestResultRow.uploadColor
    private val latencyColor = speedTestResultRow.latencyColor

    /**
     * Dividing by 1000 matches the unit bindCircleValue expects for max. For example, a
     * minDownload of 50000 gives 50f, which that method turns into a maxValue of 50000 on the kbps
     * scale, 50 on Mbps and 0.05 on Gbps.
     */
    private val downloadSpeedAwesomeMbps =
        speedTestResultRow.colorScale.getRequirement(PerformanceRating.AWESOME).minDownload / 1000f
    private val uploadSpeedAwesomeMbps =
        speedTestResultRow.colorScale.getRequirement(PerformanceRating.AWESOME).minUpload / 1000f

    private val testDate = speedTestResultRow.result.timeMillis

    private val downloadRating = speedTestResultRow.downloadRating
    private val uploadRating = speedTestResultRow.uploadRating
    private val latencyRating = speedTestResultRow.latencyRating

    /**
     * Locale.US keeps month names and AM/PM in English whatever the device locale.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy h:mm a", Locale.US)

    private val appList = ArrayList<AppInfo>()

    /**
     * With attachToRoot true, inflate returns parentView itself, so shareLayout, shareView and
     * cardView are all the parent, and every findViewById below searches the whole parent.
     */
    private val shareLayout: View = LayoutInflater.from(context).inflate(R.layout.layout_share, parentView, true)

    /** The view drawn into the share image (the placeholder holding the card). */
    val shareView: View get() = shareLayout

    /** The view whose queue runs the share once the card is laid out. */
    @JvmField
    val cardView: View = shareLayout

    var downloadIndex = 0
    var uploadIndex = 0

    private val circleDownload: Circle
    private val circleUpload: Circle
    private val circlePing: Circle

    init {
        val contentLayout = shareLayout.findViewById<ConstraintLayout>(R.id.layout_share_content)

        // When performanceJson is null, no apps are read. Otherwise, a missing apps array, a
        // non-string field or an unknown performance name throws out of the constructor through
        // the casts or valueOf.
        speedTestResultRow.result.performanceJson?.also {
            val performanceObject = JSONObject(it)

            val apps = performanceObject.get("apps") as JSONArray

            for (i in 0 until apps.length()) {
                with(apps.getJSONObject(i)) {
                    val name = get("name") as String
                    val iconPath = get("icon_path") as String
                    val performance = PerformanceRating.valueOf(get("performance") as String)

                    appList += AppInfo(name, iconPath, performance)
                }
            }
        }

        // Global layout callbacks arrive on a later layout pass, after init has bound every view.
        shareLayout.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 7))

        circleDownload = shareLayout.findViewById(R.id.cDownload)
        circleDownload.setColor(downloadColor)
        shareLayout.findViewById<CircularTextView>(R.id.ctvDownload).setPerformance(downloadRating)

        circleUpload = shareLayout.findViewById(R.id.cUpload)
        circleUpload.setColor(uploadColor)
        shareLayout.findViewById<CircularTextView>(R.id.ctvUpload).setPerformance(uploadRating)

        circlePing = shareLayout.findViewById(R.id.cPing)
        circlePing.setColor(latencyColor)
        shareLayout.findViewById<CircularTextView>(R.id.ctvPing).setPerformance(latencyRating)

        circleDownload.bindCircleValue(downloadSpeedAwesomeMbps, downloadSpeedTrimmed)
        circleUpload.bindCircleValue(uploadSpeedAwesomeMbps, uploadSpeedTrimmed)

        // Latency is set as a raw value instead of going through bindCircleValue's unit scaling.
        circlePing.setValue(minMedianLatency.toFloat())
        circlePing.showLatency(minMedianLatency)

        shareLayout.findViewById<TextView>(R.id.share_header_text).text =
            String.format(context.getText(R.string.share_network_name).toString(), networkName)

        // The count is the full number of parsed apps, even when more than six exist and only five
        // icons are drawn.
        val appsTestedWithNumber = appList.size
        val appsTestedWithDate = dateFormat.format(Date(testDate))

        shareLayout.findViewById<TextView>(R.id.tested_with_x_apps_header).text = String.format(
            context.getText(R.string.share_date_apps).toString(),
            appsTestedWithNumber,
            appsTestedWithDate
        )

        run {
            var appsToShow: List<AppInfo> = appList

            // Slots are chosen by count: with fewer than three apps the section is skipped, 3 uses
            // app2, app3 and app5, 4 uses app2 to app5, and 5 or 6 fill from app1. Example: with 8
            // apps, subList(0, 5) puts the first five into app1 to app5, and app6 is left as the
            // layout defines it.
            val appViews = when(appList.size) {
                0 -> return@run
                1 -> return@run
                2 -> return@run
                3 -> listOf(
                    R.id.app2,
                    R.id.app3,
                    R.id.app5
                )
                4 -> listOf(
                    R.id.app2,
                    R.id.app3,
                    R.id.app4,
                    R.id.app5
                )
                5 -> listOf(
                    R.id.app1,
                    R.id.app2,
                    R.id.app3,
                    R.id.app4,
                    R.id.app5
                )
                6 -> listOf(
                    R.id.app1,
                    R.id.app2,
                    R.id.app3,
                    R.id.app4,
                    R.id.app5,
                    R.id.app6
                )
                else -> {
                    appsToShow = appList.subList(0, 5)
                    listOf(
                        R.id.app1,
                        R.id.app2,
                        R.id.app3,
                        R.id.app4,
                        R.id.app5,
                        R.id.app6
                    )
                } //more than 6 appz
            }

            // This line is reached only with three or more apps, because the early returns skip
            // it.
            shareLayout.findViewById<Group>(R.id.testedAppsGroup).visibility = View.VISIBLE

            appsToShow.forEachIndexed { idx, app ->
                val currentLayoutId = appViews[idx]

                // getIdentifier yields 0 when no drawable has that name, and the elvis operator
                // gives 0 for null resources as well.
                val drawableId = context.resources?.getIdentifier(
                    app.icon,
                    "drawable",
                    context.packageName
                ) ?: 0

                with(shareLayout.findViewById<ConstraintLayout>(currentLayoutId)) {
                    visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.ivAppLogo)?.setImageResource(drawableId)

                    // This when is exhaustive over PerformanceRating, so adding a rating will not
                    // compile until it gets a drawable here.
                    findViewById<ImageView>(R.id.ivAppPerformance)?.setImageResource(
                        when(app.performance) {
                            PerformanceRating.AWESOME -> R.drawable.shape_circle_awesome
                            PerformanceRating.VERY_GOOD -> R.drawable.shape_circle_very_good
                            PerformanceRating.OK -> R.drawable.shape_circle_ok
                            PerformanceRating.POOR -> R.drawable.shape_circle_poor
                            PerformanceRating.ROCKET -> R.drawable.shape_circle_rocket
                        }
                    )
                }
            }
        }
    }

    /** Renders the card to the cache JPEG and opens the share chooser (androidx.activity.b_2, kind 21). */
    fun getImageUriAndShare() {
        b_2(this, 21).run()
    }

    companion object {
        /**
         * Scales a speed given in kbps, with max as the full-scale value in Mbps, and sets format,
         * unit and maxValue together. Examples: 850 stays 850 kbps with max times 1000; 45600
         * shows 45.6 Mbps using decimalPattern; 250000 shows 250 Mbps with pattern "0"; 1500000
         * shows 1.5 Gbps with max divided by 1000.
         */
        fun Circle.bindCircleValue(max: Float, value: Long) {
            with(this) {
                if (value < 1000f) {
                    numberFormat = NumberFormat.getIntegerInstance(Locale.US)
                    maxValue = 1000f * max
                    unit = this.context.getString(R.string.kbps)
                    updateValue(value.toFloat())
                } else if (value < 1_000_000f) {
                    // Below 100 units the shared decimalPattern is used, and from 100 upward no
                    // decimals are shown; the Gbps branch repeats this rule.
                    if (value / 1000f < 100f) {
                        decimalFormat = DecimalFormat(decimalPattern)
                    } else {
                        decimalFormat = DecimalFormat("0")
                    }

                    maxValue = 1f * max
                    unit = this.context.getString(R.string.mbps)
                    updateValue(value.toFloat() / 1000f)
                } else {
                    if (value / 1_000_000f < 100f) {
                        decimalFormat = DecimalFormat(decimalPattern)
                    } else {
                        decimalFormat = DecimalFormat("0")
                    }

                    maxValue = max / 1000f
                    unit = this.context.getString(R.string.gbps)
                    updateValue(value.toFloat() / 1_000_000f)
                }
            }
        }
    }
}
