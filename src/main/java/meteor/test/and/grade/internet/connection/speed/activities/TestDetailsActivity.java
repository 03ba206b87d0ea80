package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.MapView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.core.ActionBarHandle;
import app.core.AddAppClickListener;
import app.result.ResultPresenter;
import app.result.SpeedTestResult;
import app.runner.EditorActionHandler;
import app.share.ShareCardView;
import app.speedtest.apps.PerformanceConfigLoader;
import app.speedtest.apps.PerformanceRating;
import app.speedtest.apps.PerformanceRequirements;
import app.speedtest.database.SpeedTestDao;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.MapReadyCallback;
import app.ui.listeners.NetworkGenerationDataSource;

import app.logging.Logger;

import java.util.ArrayList;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Circle;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import maps.GoogleMapManager;

/**
 * This activity shows more details about a specific speed test
 */
public class TestDetailsActivity extends BaseActivity {

	/**
	 * Maximum values of the download and upload circles
	 */
	public static float maxDownloadValue, maxUploadValue;

	/**
	 * The test result shown by the Details activity
	 */
	public SpeedTestResult testResult;

	/**
	 * Edit text for editing test name
	 */
	public EditText nameEdit;

	/**
	 * Text view showing the test name
	 */
	public TextView nameText;

	/**
	 * Text view showing the test time
	 */
	public TextView timeAgoText;

	/**
	 * Circular text view showing the overall performance of the test
	 */
	public CircularTextView performanceBadge;

	/**
	 * Circles visualising different speed metrics of the test
	 */
	public Circle downloadCircle, uploadCircle, pingCircle;

	/**
	 * Circular text views showing download/upload/latency performance of the test
	 */
	public CircularTextView downloadPerformance, uploadPerformance, pingPerformance;

	/**
	 * Layout containing speed test details
	 */
	public View historyLayout;

	/**
	 * Helper class for rendering the map in the details activity
	 */
	public GoogleMapManager mapHelper;

	/**
	 * The map view for showing test location
	 */
	public MapView mapView;

	/**
	 * Linear layout holding the app recommendation icons
	 */
	public LinearLayout appRowLayout;

	/**
	 * Text view showing download data transfered by the test
	 */
	public TextView downloadDataText;

	/**
	 * Text view showing upload data transfered by the test
	 */
	public TextView uploadDataText;

	/**
	 * Text view showing latitude of the test
	 */
	public TextView latitudeText;

	/**
	 * Text view showing longitude of the test
	 */
	public TextView longitudeText;

	/**
	 * Text view showing publica ip of the test device
	 */
	public TextView externalIpText;

	/**
	 * Text view showing internal ip of the test device
	 */
	public TextView internalIpText;

	/**
	 * The presenter for the test details activity
	 */
	public ResultPresenter testDetails;

	/**
	 * The view to show when no actual map can be rendered
	 */
	public View noMapView;

	/**
	 * Keeps track whether the test name was updated or not
	 */
	public boolean resultChanged = false;

	/**
	 * Container holding the map
	 */
	public View mapContainer;

	/**
	 * Reports whether the test was renamed and closes the activity
	 */
	 @Override
    public void onBackPressed() {
		//If the test was renamed, report it through the result code
		if(resultChanged){
			// Result code 1 signals a rename to the calling activity; RESULT_OK means nothing
			// changed.
			setResult(1, new Intent());
		}else{
			setResult(Activity.RESULT_OK, new Intent());
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Toggles the edit/view views for a changed name.
	 */
	public final void editTestName(){
		//Null pointer check
		if(nameEdit == null){
			return;
		}

		String newName = nameEdit.getText().toString();
		//Handle no name entered in edit text by user when leaving edit mode
		if(newName.isEmpty() && testDetails.started){
			nameEdit.requestFocus();
			nameEdit.setError(getResources().getString(R.string.please_write_something));
			return;
		}
		//Toggle between views only when valid text is written by user
		testDetails.started = !testDetails.started;

		nameEdit.setVisibility(testDetails.started ? View.VISIBLE :  View.GONE);
		nameText.setVisibility((!testDetails.started) ? View.VISIBLE : View.GONE);

		nameText.setText(nameEdit.getText().toString());
		// Leaving edit mode commits the name: the in-memory result is updated and the database
		// write runs on the thread pool, off the UI thread.
		if(!testDetails.started){
			//change the name of the test and perform a database update operation as well
			if(!newName.isEmpty()){
				testResult.name = newName;
			}

			//Update the database in the background with the new name
			SpeedTestDao appChoiceDao = SpeedTestDatabase.getInstance(getApplicationContext()).appChoiceDao();
			new NetworkGenerationDataSource(appChoiceDao, testResult, newName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// This flag makes onBackPressed return result code 1 instead of RESULT_OK so the
			// caller can tell the name changed.
			resultChanged = true;
		}

		//Toggle keyboard according to text edit view
		if(testDetails.started){
			nameEdit.requestFocus();
			AppUtils.show_keyboard(nameEdit);
		}else{
			AppUtils.hideKeyboard(nameEdit);
		}
	}

	/**
	 * Format bytes into megabytes (1 Megabyte = 1000 * 1000 bytes)
	 */
	public final String formatMegabytes(long bytes)
	{
		// Decimal units are used: 2,500,000 bytes becomes 2500.0 kilobytes, then 2.50 megabytes.
		float kilobytes = bytes / 1000.0f;
		float megabytes = kilobytes / 1000.0f;
		// The default locale formats the number, so the decimal separator may be a comma.
		return String.format("%.02f %s", megabytes, getResources().getString(R.string.mb));
	}


	/**
	 * The onCreate method for the test details activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_details);

		//Toolbar init
		Toolbar toolbar = findViewById(R.id.toolbar);
		setActionToolbar(toolbar);

		//Setup the action bar
		ActionBarHandle actionBarHandle = getActionBarHandle();
		// Only a NullPointerException from setDisplayHomeAsUp is caught and logged; the following
		// calls on the handle still run.
		try {
			actionBarHandle.setDisplayHomeAsUp(true);
		} catch (final NullPointerException e) {
			Logger.logException(e, "TestDetailsActivity");
		}
		actionBarHandle.applyHomeDisplay();

		//Set the toolbar title
		actionBarHandle.setTitleResource(R.string.speed_test_details);

		//Toolbar click listener for handling up navigation
		toolbar.setNavigationOnClickListener(new AddAppClickListener(this, 13));

		//Initialise all ui elements
		View rootLayout = findViewById(R.id.rootTestDetails);
		appRowLayout = rootLayout.findViewById(R.id.layoutAppRow);
		//Hide the extra chevron view since this is the details page
		findViewById(R.id.chevron).setVisibility(View.GONE);
		nameEdit = rootLayout.findViewById(R.id.etName);
		nameText = rootLayout.findViewById(R.id.tvName);
		timeAgoText = rootLayout.findViewById(R.id.tvTimeAgo);
		performanceBadge = rootLayout.findViewById(R.id.ctvPerformance);
		historyLayout = rootLayout.findViewById(R.id.layoutHistoryTestDetails);
		noMapView = rootLayout.findViewById(R.id.tvNoMap);
		mapContainer = rootLayout.findViewById(R.id.mapContainer);
		downloadPerformance = rootLayout.findViewById(R.id.ctvDownload);
		downloadCircle = rootLayout.findViewById(R.id.cDownload);
		uploadPerformance = rootLayout.findViewById(R.id.ctvUpload);
		uploadCircle = rootLayout.findViewById(R.id.cUpload);
		pingPerformance = rootLayout.findViewById(R.id.ctvPing);
		pingCircle = rootLayout.findViewById(R.id.cPing);
		downloadDataText = rootLayout.findViewById(R.id.tvDownloadDataValue);
		uploadDataText = rootLayout.findViewById(R.id.tvUploadDataValue);
		latitudeText = rootLayout.findViewById(R.id.tvLatitudeValue);
		longitudeText = rootLayout.findViewById(R.id.tvLongitudeValue);
		internalIpText = rootLayout.findViewById(R.id.tvInternalIpValue);
		externalIpText = rootLayout.findViewById(R.id.tvExternalIpValue);

		PerformanceConfigLoader configLoader = Application.getPerformanceConfigLoader();
		// Ensure the config is loaded before requesting it
		configLoader.ensureLoaded();

		//Setup circle maximum values
		PerformanceRequirements rating = configLoader.performanceRequirements;

		//Setup ping circle
		int poorValue = (int) rating.getRequirement(PerformanceRating.POOR).maxLatency;
		int awesomeValue = (int) rating.getRequirement(PerformanceRating.AWESOME).maxLatency;

		// The ping circle spans the latency range between the POOR and AWESOME thresholds, e.g.
		// 150 and 30 give a maximum of 120, with the AWESOME latency stored separately as its
		// reference.
		pingCircle.setMaxValue(poorValue - awesomeValue);
		pingCircle.setMaxAwesomePingValue(awesomeValue);

		//Setup download circle
		maxDownloadValue = rating.getRequirement(PerformanceRating.AWESOME).minDownload / 1000f;
		downloadCircle.setMaxValue(maxDownloadValue);

		//Setup upload circle
		maxUploadValue = rating.getRequirement(PerformanceRating.AWESOME).minUpload / 1000f;
		uploadCircle.setMaxValue(maxUploadValue);

		//Load the test result object from extras
		final long speedtestId = getIntent().getLongExtra("SPEEDTEST_ID", -1);
		// -1 is the default when the extra is absent, so testResult and testDetails stay null
		// unless an id was passed.
		if (speedtestId != -1) {
			final SpeedTestDao testDao = SpeedTestDatabase.getInstance(this).appChoiceDao();
			testResult = testDao.getTestById(speedtestId);
			testDetails = new ResultPresenter(testResult, true);
		}

		//Setup old details
		if (testDetails != null) {
			nameEdit.setText(testDetails.result.name);

			nameText.setText(testDetails.result.name);
			timeAgoText.setText(testDetails.relativeTime);
			performanceBadge.setPerformance(testDetails.overallRating);

			historyLayout.setVisibility(View.VISIBLE);
			nameEdit.setVisibility(testDetails.started ? View.VISIBLE :  View.GONE);
			nameText.setVisibility(!testDetails.started ? View.VISIBLE : View.GONE);

			//Setup old details of speed test
			downloadCircle.setValue(0f);
			uploadCircle.setValue(0f);
			AppUtils.showSpeedOnCircle(this, downloadCircle, maxDownloadValue, testResult.downloadSpeedTrimmed);
			downloadCircle.setLabel(getResources().getString(R.string.download));
			downloadCircle.setColor(testDetails.downloadColor);
			downloadPerformance.setPerformance(testDetails.downloadRating);

			AppUtils.showSpeedOnCircle(this, uploadCircle, maxUploadValue, testResult.uploadSpeedTrimmed);
			uploadCircle.setLabel(getResources().getString(R.string.upload));
			uploadCircle.setColor(testDetails.uploadColor);
			uploadPerformance.setPerformance(testDetails.uploadRating);

			pingCircle.setLabel(getResources().getString(R.string.ping));
			pingCircle.setColor(testDetails.latencyColor);
			// The ping circle is drawn full only for an AWESOME latency rating and empty for every
			// other rating; the number itself is shown by showLatency.
			if (testDetails.latencyRating == PerformanceRating.AWESOME) {
				pingCircle.setValue(pingCircle.getMaxValue());
			} else {
				pingCircle.setValue(pingCircle.getMinValue());
			}
            pingCircle.showLatency(testDetails.result.minMedianLatency);
			pingPerformance.setPerformance(testDetails.latencyRating);

			downloadDataText.setText(formatMegabytes(testDetails.result.downloadSize));
			uploadDataText.setText(formatMegabytes(testDetails.result.uploadSize));

			latitudeText.setText(String.valueOf(testDetails.result.latitude));
			longitudeText.setText(String.valueOf(testDetails.result.longitude));
			externalIpText.setText(testDetails.result.publicIp);
			internalIpText.setText(testDetails.result.internalIp);

			ArrayList<View> appRowViews = new ArrayList<>();

			String performanceJsonString = testDetails.result.performanceJson;

			if (performanceJsonString == null || performanceJsonString.isEmpty()){
				//JSON recommendation is missing from the test result, so perform an update on database and reload the testResult object
				JSONObject appsGeneratedJSON = AppUtils.buildPerformanceJson(testResult);

				// Regeneration is written back only for a stored row; a rowId of -1 or a null JSON
				// leaves performanceJsonString as it was, so the parse below fails and no app rows
				// are shown.
				if(appsGeneratedJSON != null && testResult.rowId != -1){
					//successfully generated recommendations json, update the database
					SpeedTestDao appChoiceDao = SpeedTestDatabase.getInstance(TestDetailsActivity.this).appChoiceDao();
					appChoiceDao.updateTestPerformance(testResult.rowId, appsGeneratedJSON.toString());

					//reload the presenter's result to get the newly updated recommendations field
					testDetails.result = appChoiceDao.getTestById(testResult.rowId);

					//set this json to be used for displaying recommendation
					performanceJsonString = appsGeneratedJSON.toString();
				}
			}

			try {
				LayoutInflater inflater = LayoutInflater.from(TestDetailsActivity.this);

				// A null performanceJsonString makes the JSONObject constructor throw
				// NullPointerException, and a missing "apps" key throws JSONException; both land
				// in the catch below and leave appRowViews with the rows built so far.
				JSONArray jsonArray = new JSONObject(performanceJsonString).getJSONArray("apps");

				//Read returned json array and generate view elements
				for(int i=0; i < jsonArray.length(); i++){
					JSONObject appObject = jsonArray.getJSONObject(i);

					View appRow = inflater.inflate(R.layout.history_app_performance, null, false);

					ImageView appIconImageView = appRow.findViewById(R.id.ivAppLogo);
					ImageView appRecommendationImageView = appRow.findViewById(R.id.ivAppPerformance);
					TextView appNameTextView = appRow.findViewById(R.id.appName);

					//get the resource to be shown as icon and appply to icon image view
					int resourceID = getResources().getIdentifier(appObject.getString("icon_path"), "drawable", getPackageName());
					// The identifier is round-tripped through a String and back to int, so the
					// value passed on equals resourceID; getIdentifier returns 0 when no drawable
					// matches the name.
					String startString= String.valueOf(resourceID);
					int result=Integer.parseInt(startString);
					appIconImageView.setImageResource(result);

					//set app name
					appNameTextView.setText(appObject.getString("name"));

					//set the performance rating with correct resource, unknown levels are shown as poor
					final String performanceLevel = appObject.getString("performance");
					// POOR and default share one branch, so any unrecognised level string is drawn
					// as poor; matching is case-sensitive.
					switch (performanceLevel) {
						case "POOR":
						default: {
							appRecommendationImageView.setImageResource(R.drawable.shape_circle_poor);
						}
						break;
						case "OK": {
							appRecommendationImageView.setImageResource(R.drawable.shape_circle_ok);
						}
						break;
						case "VERY_GOOD": {
							appRecommendationImageView.setImageResource(R.drawable.shape_circle_very_good);
						}
						break;
						case "ROCKET": {
							appRecommendationImageView.setImageResource(R.drawable.shape_circle_rocket);
						}
						break;
						case "AWESOME": {
							appRecommendationImageView.setImageResource(R.drawable.shape_circle_awesome);
						}
						break;
					}
					appRowViews.add(appRow);
				}
			} catch (JSONException | NullPointerException exception) {
				// missing or malformed recommendation JSON
				Logger.logException(exception, "TestDetailsActivity");
			}

			//Populate the screen with app row items
			appRowLayout.removeAllViews();
			for(View eachView : appRowViews){
				//add each of the views individually with weights
				appRowLayout.addView(eachView);
			}
			// The weight sum equals the number of rows, so each row takes an equal share of the
			// width when its layout weight is 1.
			appRowLayout.setWeightSum(appRowViews.size());

			//Edit text keyboard handling
			nameEdit.setOnEditorActionListener(new EditorActionHandler(TestDetailsActivity.this, 2));
		}

		//Setup the google maps view
		mapView = findViewById(R.id.mapView);
		// Each lifecycle callback is forwarded to the MapView only when the view exists in the
		// layout, as MapView needs these calls to manage its state.
		if(mapView != null){
			mapView.onCreate(savedInstanceState);
		}

		// testResult is dereferenced here even when no SPEEDTEST_ID extra was given, in which case
		// it is still null at this point. A coordinate of exactly 0 on either axis is treated as
		// no location.
		if(testResult.latitude != 0 && testResult.longitude != 0){
			mapContainer.setVisibility(View.VISIBLE);
		}else{
			noMapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The method handling edit and view test names and sharing the test result
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.action_edit_test_name) {
			editTestName();
			return true;
		}
		if (itemId == R.id.action_share_test_result) {
			AnalyticsTracker.INSTANCE.trackEvent("tap_history_share_speedtestdetails");
			ShareCardView shareCardView = new ShareCardView(this, findViewById(R.id.shareLayoutContentPlaceholder), testDetails);
			//get the image to be shared from the share layout and start the share chooser according to it
			shareCardView.cardView.post(shareCardView::getImageUriAndShare);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_test_details, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The map manager is recreated on every resume and cleared in onStop, so it exists only
		// while the activity is visible.
		mapHelper = new GoogleMapManager(this);
		if (mapView != null) {
			mapView.onResume();
			mapView.getMapAsync(new MapReadyCallback(this));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if(mapView != null){
			mapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		if(mapView != null){
			mapView.onStart();
		}
	}

	@Override
	public void onStop(){
		// The helper is released before the MapView stops and before the superclass call.
		mapHelper = null;
		if(mapView != null){
			mapView.onStop();
		}
		super.onStop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mapView != null){
			mapView.onLowMemory();
		}
	}

	@Override
	public void onDestroy() {
		if(mapView != null){
			mapView.onDestroy();
		}
		super.onDestroy();
	}

}
