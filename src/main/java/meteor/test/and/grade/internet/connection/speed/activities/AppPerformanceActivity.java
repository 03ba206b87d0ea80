/*
 * Shows how well the latest speed test result suits each app, one app card per page. onCreate
 * loads the latest result from the database and the app list from the performance config loader.
 * It builds a peeking-card pager and draws the circles for the page picked in the launching
 * intent. showPerformance rates the stored result against one app's requirements and colours three
 * circles (download, upload, ping) and their labels. The monster view is attached once in
 * onCreate. Its tap and ready listeners are set in onResume and cleared in onPause.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.TaskRunnable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.PerformanceColors;
import app.interfaces.ActivityHost;
import app.listeners.MonsterClickListener;
import app.monster.MonsterDialog;
import app.monster.MonsterView;
import app.result.AppChoiceLoader;
import app.result.SpeedTestResult;
import app.speedtest.apps.AppPerformance;
import app.speedtest.apps.MetricType;
import app.speedtest.apps.PerformanceConfigLoader;
import app.speedtest.apps.PerformanceRating;
import app.ui.listeners.AppPerformanceScrollListener;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.PerformanceAdapter;
import resume.ResumeAction;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public class AppPerformanceActivity extends BaseActivity implements MonsterClickListener, ActivityHost {
  public final Handler handler = new Handler();
  /**
   * Filled in onCreate from the config loader's valid results; each element is read as an
   * AppChoiceLoader whose database field holds the app's requirements.
   */
  public ArrayList resultItems;
  /**
   * Latest stored test, or null when none exists; every rating in showPerformance falls back to
   * null then.
   */
  public SpeedTestResult result;
  public ViewPager pager;
  public Circle downloadCircle;
  public Circle uploadCircle;
  public Circle pingCircle;
  public CircularTextView downloadText;
  public CircularTextView uploadText;
  public CircularTextView pingText;
  /**
   * -1 means no colour has been applied yet; showPerformance then sets the colour directly instead
   * of animating from an earlier one.
   */
  public int downloadColor = -1;
  public int uploadColor = -1;
  public int pingColor = -1;
  public MonsterView dialogHelper;
  public MonsterDialog infoDialog;
  public final TaskRunnable reportDrawnRunnable = new TaskRunnable(this, 24);
  public ViewGroup rootLayout;

  /**
   * Shows the speed circles and rating labels for the item at pos in resultItems, which must be a
   * valid index. A null result is given null ratings and leaves the circles at their empty scale.
   */
  public final void showPerformance(int pos) {
    // Reads the requirements of the app at pos; an index outside resultItems throws.
    AppPerformance performance = ((AppChoiceLoader) resultItems.get(pos)).database;

    // The AWESOME minimum is divided by 1000 for the circle's scale, e.g. a minDownload of 25000
    // gives 25.0.
    float downloadPerfectMbps =
        performance.requirements.getRequirement(PerformanceRating.AWESOME).minDownload / 1000f;
    float uploadPerfectMbps =
        performance.requirements.getRequirement(PerformanceRating.AWESOME).minUpload / 1000f;

    float pingMax = performance.requirements.getRequirement(PerformanceRating.POOR).maxLatency;
    float pingAwesome = performance.requirements.getRequirement(PerformanceRating.AWESOME).maxLatency;
    // The ping scale spans only the gap between the POOR and AWESOME latency limits, e.g. 300 and
    // 50 give a range of 200 with 50 as the awesome mark.
    pingCircle.setMaxValue(pingMax - pingAwesome);
    pingCircle.setMaxAwesomePingValue(pingAwesome);

    // Circles are reset before drawing the new values, so a null result leaves them at zero speed
    // and the top ping value.
    downloadCircle.setValue(0);
    uploadCircle.setValue(0);
    pingCircle.setValue(10000);

    // rating
    PerformanceRating downloadRating = result == null
        ? null
        : performance.requirements.rate(result.downloadSpeedTrimmed, MetricType.DOWNLOAD);
    int downloadColor = PerformanceColors.INSTANCE.getColorForPerformance(downloadRating);
    PerformanceRating uploadRating = result == null
        ? null
        : performance.requirements.rate(result.uploadSpeedTrimmed, MetricType.UPLOAD);
    int uploadColor = PerformanceColors.INSTANCE.getColorForPerformance(uploadRating);
    // a result without a positive latency is rated poor
    PerformanceRating latencyRating = PerformanceRating.POOR;
    if (result == null) {
      latencyRating = null;
    } else if (result.minMedianLatency > 0) {
      latencyRating = performance.requirements.rate(result.minMedianLatency, MetricType.LATENCY);
    }
    int pingColor = PerformanceColors.INSTANCE.getColorForPerformance(latencyRating);

    // A rocket result overrides all three ratings and colours, whatever the per-metric rating was.
    if (AppPerformance.isRocket(result)) {
      downloadRating = PerformanceRating.ROCKET;
      downloadColor = PerformanceColors.INSTANCE.getColorRocket();
      uploadRating = PerformanceRating.ROCKET;
      uploadColor = PerformanceColors.INSTANCE.getColorRocket();
      latencyRating = PerformanceRating.ROCKET;
      pingColor = PerformanceColors.INSTANCE.getColorRocket();
    }

    // update download
    if (result != null) {
      AppUtils.showSpeedOnCircle(Application.instance.getApplicationContext(), downloadCircle, downloadPerfectMbps,
          result.downloadSpeedTrimmed);
    }
    // The local downloadColor shadows the field. The field is written only on the first call, and
    // every later call animates over 300 to the new colour.
    if (this.downloadColor == -1) {
      this.downloadColor = downloadColor;
      downloadCircle.setColor(downloadColor);
    } else {
      downloadCircle.setColorChangeAnimationTime(300);
      downloadCircle.animateToColor(downloadColor);
    }
    downloadText.setPerformance(downloadRating);

    // update upload
    if (result != null) {
      AppUtils.showSpeedOnCircle(Application.instance.getApplicationContext(), uploadCircle, uploadPerfectMbps,
          result.uploadSpeedTrimmed);
    }
    if (this.uploadColor == -1) {
      this.uploadColor = uploadColor;
      uploadCircle.setColor(uploadColor);
    } else {
      uploadCircle.setColorChangeAnimationTime(300);
      uploadCircle.animateToColor(uploadColor);
    }
    uploadText.setPerformance(uploadRating);

    // update ping
    if (result != null) {
      pingCircle.setPingValue(result.minMedianLatency);
    }
    if (this.pingColor == -1) {
      this.pingColor = pingColor;
      pingCircle.setColor(pingColor);
    } else {
      pingCircle.setColorChangeAnimationTime(300);
      pingCircle.animateToColor(pingColor);
    }
    pingText.setPerformance(latencyRating);
  }

  @Override
  public final boolean onSupportNavigateUp() {
    finish();
    return true;
  }

  @Override
  public final void onMonsterClick() {
    AnalyticsTracker.INSTANCE.trackEvent(
        "app_performance_activity", "clicked_monster", "show_general_info_dialog");

    dialogHelper.setReadyListener(new ResumeAction(this, 29));
  }

  @Override
  public final void onBackPressed() {
    final Intent intent;
    final int clickedPos;
    super.onBackPressed();
    intent = getIntent();
    // Reads the page the activity was opened on, defaulting to 0 as onCreate does.
    clickedPos = intent != null ? intent.getIntExtra("extra_item_nr", 0) : 0;
    // The explicit finish runs after super.onBackPressed only when the user is still on the
    // opening page. For example, opened at page 2 and swiped to page 3, no finish call follows
    // here.
    if (clickedPos == pager.getCurrentItem()) {
      if (Build.VERSION.SDK_INT >= 21) {
        ActivityCompat.finishAfterTransition(this);
      } else {
        finish();
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // set up theme
    AppUtils.applyTheme(this);

    super.onCreate(savedInstanceState);

    // Content transitions must be requested before setContentView, so this block has to stay above
    // it.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
      ActivityCompat.postponeEnterTransition(this);
    }

    setContentView(meteor.test.and.grade.internet.connection.speed.R.layout.activity_app_performance);
    Toolbar toolbar = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().show();
    getSupportActionBar().setTitle(meteor.test.and.grade.internet.connection.speed.R.string.app_performance_title);

    downloadText = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.ctvDownload);
    downloadCircle = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.cDownload);
    uploadText = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.ctvUpload);
    uploadCircle = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.cUpload);
    pingText = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.ctvPing);
    pingCircle = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.cPing);

    // get database
    SpeedTestDatabase db = SpeedTestDatabase.getInstance(this);

    // get our result
    result = db.appChoiceDao().getLatestTest();

    pager = findViewById(meteor.test.and.grade.internet.connection.speed.R.id.pager);

    PerformanceAdapter adapter = new PerformanceAdapter(this, getSupportFragmentManager());
    pager.setAdapter(adapter);

    pager.addOnPageChangeListener(new AppPerformanceScrollListener(this));
    // Together with the equal side padding and a negative margin of twice that padding,
    // neighbouring cards show at the edges. For example, a padding of 40 px gives a page margin of
    // -80 px.
    pager.setClipToPadding(false);

    int padding = (int) getResources().getDimension(meteor.test.and.grade.internet.connection.speed.R.dimen.app_performance_card_preview_width);
    pager.setPaddingRelative(padding, 0, padding, 0);
    pager.setPageMargin(-2 * padding);

    // get an instance of the config loader
    PerformanceConfigLoader configLoader = Application.getPerformanceConfigLoader();

    // When ensureLoaded reports false, getResults is called before validResults is read.
    if (!configLoader.ensureLoaded()) {
      configLoader.getResults();
    }

    resultItems = configLoader.validResults;

    // The limit equals the item count, so every card page is kept alive.
    pager.setOffscreenPageLimit(resultItems.size());
    adapter.notifyDataSetChanged();

    int clickedPos = 0;
    Intent intent = getIntent();
    if (intent != null) {
      clickedPos = intent.getIntExtra("extra_item_nr", 0);
    }

    pager.setCurrentItem(clickedPos);
    // resultItems must be set before this call, and clickedPos from the intent must be a valid
    // index into it.
    showPerformance(clickedPos);

    rootLayout = (ViewGroup) findViewById(meteor.test.and.grade.internet.connection.speed.R.id.activity_app_performance);

    // Created after rootLayout is found; onResume relies on a non-null rootLayout to mean this
    // helper exists.
    dialogHelper = new MonsterView();
    dialogHelper.attachTo(rootLayout);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      pager.getViewTreeObserver()
          .addOnGlobalLayoutListener(new i.e_2(this, 5));
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow goes through onBackPressed, so it gets the same transition handling
    // as the back key.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    super.onPause();

    // Clearing both listeners stops the monster view from calling back into the activity while it
    // is paused.
    if (dialogHelper != null) {
      dialogHelper.tapListener = null;
      dialogHelper.setReadyListener(null);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    if (rootLayout != null) {
      dialogHelper.tapListener = this;
      dialogHelper.setReadyListener(new ResumeAction(this, 10));
    }
  }

  @Override
  public final void onStop() {
    super.onStop();

    if (handler != null) {
      // Drops any pending reportDrawnRunnable so it does not run after the activity stops.
      handler.removeCallbacks(reportDrawnRunnable);
    }

    if (dialogHelper != null && dialogHelper.badge != null && dialogHelper.badge.getVisibility() == View.VISIBLE) {
      dialogHelper.hideBadge();
    }
  }

  @Override
  public final void onFragmentAttached(Fragment fragment) {}

}
