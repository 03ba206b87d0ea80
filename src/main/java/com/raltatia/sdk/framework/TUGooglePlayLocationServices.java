package com.raltatia.sdk.framework;

import inject.ListenerHolders;

import fusedlocation.FusedLocationApiImpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import vellero.Preconditions;

import tasks.LocationTask;
import tasks.Observer;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import playservices.ConnectionResult;
import playservices.PlayServicesVersion;

import apiclient.ApiClient;
import apiclient.ApiClientBuilder;
import apiclient.ConnectionCallbacks;
import apiclient.ConnectionFailedListener;

import holders.ListenerHolder;

import locationrequests.LocationUpdatesRequest;
import locationrequests.RemoveLocationUpdatesRequest;

import locationapi.FusedLocationApi;
import locationapi.LocationCallback;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets lat and long using GooglePlay Services
 */
class TUGooglePlayLocationServices<T> implements ConnectionCallbacks, ConnectionFailedListener {
    static final int LOC_FRESH = 1;
    private static final int LOC_OLD = 2;
    static final int LOC_BG_RESTRICTED = 3;
    private static final String TAG = "TUGoogleLocationService";
    private static final Object buildGoogleAPiClientObject = new Object();
    private static double lastKnownLat = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownActualLat = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownLng = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownActualLng = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownAltitude = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
    private static double lastKnownVerticalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
    private static boolean isConnecting = false;
    private static boolean isConnected = false;
    private static long lastLocationChange = 0;
    private static long lastLocationChangeInDeviceTime = 0;
    /**
     * Freshness of the location: 0 when unknown, otherwise LOC_FRESH, LOC_OLD or LOC_BG_RESTRICTED
     */
    private static int locationUpToDate = 0;
    /**
     * Set when the location is out of the collection range and the SDK is stopping
     */
    static boolean isStoppingDueToInvalidLocation = false;
    /**
     * The last known mock location. If non-null, then it means it's faking the
     * location. So normally don't allow any location changes while it is non-null.
     */
    private static Location lastFakeLocation = null;

    private static Location lastLocation = null;

    /** Defines distance for No Location as 0 meters */
    private static float NO_LOCATION_DISTANCE = 0;
    /**
     * Used to lock location update mechanism so that the flow is valid.
     */
    private static final Object updateLocationObject = new Object();

    /**
     * The last time the location update was
     * sent out by this class as broadcast.
     */
    private static long lastLocationUpdateBroadcast = 0;

    private ApiClient googleApiClient = null;
    private T fusedLocationProviderClient = null;
    private Executor executor = null;

    private Context context = null;
    private LocationRequest locationRequest = new LocationRequest(); // Create an object;
    private boolean requestingLocationUpdates = false;
    private long updateDistance = 20;
    private long updateTimePassive = 10000;
    private long updateTimeActive = 15 * 60 * 1000;
    private static final int FUSED_LOCATION_PROVIDER_CLIENT = 11717000;
    private static final String FUSED_LOCATION_PROVIDER_CLIENT_CLASS_NAME = "com.google.android.gms.location.FusedLocationProviderClient";
    private static final String LOCATION_SERVICES_CLASS_NAME = "com.google.android.gms.location.LocationServices";

    private static final String FUSED_LOCATION_PROVIDER_CLIENT_METHOD_NAME = "getFusedLocationProviderClient";
    private static final String LOCATION_AVAILABILITY_METHOD_NAME = "getLocationAvailability";
    private static final String REMOVE_LOCATION_UPDATES_METHOD_NAME = "removeLocationUpdates";
    private static final String REQUEST_LOCATION_UPDATES_METHOD_NAME = "requestLocationUpdates";
    private static final String GET_LAST_LOCATION_METHOD_NAME = "getLastLocation";
    private int validLocationCounter = 0;
    private TULocationRequestType requestType = TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
    private static Class<?> fusedLocationProviderClientClass = null;
    private boolean runTestsOnPassiveLocationUpdate = false;
    private int locationTestDelta = 0;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // A value below 1000 in q is treated as fresh, anything else as old. The same rule is
            // applied to the one-shot availability result in startLocationUpdates.
            locationUpToDate = (locationAvailability.q < 1000) ? LOC_FRESH : LOC_OLD;
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Location up to date = " + locationUpToDate, null);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            updateLocation(locationResult.i());
        }
    };

    @SuppressWarnings("unchecked")
	public TUGooglePlayLocationServices() {
    }

    private void buildApiClient() {
        // Never build two clients at the same time
        synchronized (buildGoogleAPiClientObject) {
            try {
                //noinspection ConstantConditions
                if (PlayServicesVersion.VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
                    if (fusedLocationProviderClient == null)
                        fusedLocationProviderClient = getFusedLocationProviderClient();
                    isConnecting = false;
                    isConnected = true;
                } else {
                    if (googleApiClient == null) {
                        //Start over
                        isConnected = false;
                        ApiClientBuilder builder = new ApiClientBuilder(context);
                        builder.connectionCallbacks.add(this);
                        builder.connectionFailedListeners.add(this);
                        builder.addApi(LocationServices.API);

                        // Always run Google Play Service callbacks on the same looper as
                        // other callbacks, to avoid having to synchronize lots of state between SDK threads
                        // (timers, location updates, connection results, sdk start, sdk stop, ...)
                        Handler mainSDKHandler = TNAT_SDK_HandlerThread.getMainSDKHandler();
                        Preconditions.checkNotNull(mainSDKHandler, "Handler must not be null");
                        builder.looper = mainSDKHandler.getLooper();

                        googleApiClient = builder.build();
                    } else {
                        isConnected = googleApiClient.isConnected();
                    }
                }
                // Create location request object
                createLocationRequest();
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Failed to retrieve Google Play Service client", e);
                // Any failure while building leaves the object disconnected. The caller then
                // attempts connect only if a legacy client was created.
                isConnected = false;
            }
        }
    }

    @SuppressWarnings("unchecked")
	private void createLocationRequest() {
        // First check if locationRequest is not leftover from before
        if (locationRequest == null) {
            // Create an object;
            locationRequest = new LocationRequest();
        }

        // Update time in miliseconds - Balanced Power Accuracy
        locationRequest.n(updateTimeActive);

        // Fast Update time in miliseconds
        locationRequest.k(updateTimePassive);

        // Minimum distance (in meters). 0 to disable.
        float smallestDisplacement = updateDistance;
        // updateDistance is a caller-supplied long, so a negative value stops request creation
        // here. The exception is caught by buildApiClient.
        if (smallestDisplacement < 0) {
            throw new IllegalArgumentException("invalid displacement: " + smallestDisplacement);
        }
        locationRequest.t = smallestDisplacement;

        // Set the request type (accuracy and altitude info and power used)
        int priority = requestType.getLocationRequestPriority();
        Preconditions.checkPriority(priority);
        locationRequest.c = priority;
    }

    /**
     * Checks for Google Play Services version
     * @param context Context
     * @return version code, or -1 on error
     */
    public static int getDeviceGooglePlayServicesVersion(Context context) {
        try {
            int int_versionCode;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
				//noinspection deprecation
				int_versionCode =
                        (int) (context.getPackageManager().getPackageInfo(
                        "com.google.android.gms", 0).getLongVersionCode() & 0xffffffffL);
            } else {
				//noinspection deprecation
				int_versionCode =
                        context.getPackageManager().getPackageInfo(
                                "com.google.android.gms", 0).versionCode;
            }
            return int_versionCode;
        } catch (Exception e){
            // Any failure, including the package not being installed, yields -1.
            return -1;
        }
    }

    /**
     * Returns the speed and direction last knows as a formatted string
     *
     * @return Formatted string
     */
    public static String getFormatedLastKnownSpeedDirectionInfo() {
        return "[" + getLastKnownSpeed() + "," + getLastKnownBearing() + "]";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private T getFusedLocationProviderClient() {
        try {
            Method method = LocationServices.class.getMethod(FUSED_LOCATION_PROVIDER_CLIENT_METHOD_NAME, Context.class);
            // This is a static method, so the target object is null. On failure null is returned,
            // and startLocationUpdates then skips requesting updates.
            return (T) method.invoke(null, context);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error getting fused location provider client " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns a Location object for the last known location.
     * Uses getLastKnownLatitude and getLastKnownLongitude.
     */
    public static Location getLastKnownLocation() {
        // Only latitude and longitude are set; the provider name is empty and the other fields
        // stay unset.
        Location lastLocation = new Location("");
        lastLocation.setLatitude(getLastKnownLatitude());
        lastLocation.setLongitude(getLastKnownLongitude());

        return lastLocation;
    }

    /**
     * How long has passed, in seconds, since the last Location update.
     * <p/>
     * T_StaticDefaultValues.getDefaultErrorCode() if the age is negative.
     */
    public static int getLastLocationAge() {
        // When a wall-clock timestamp exists the age uses wall time, so an age restored from
        // storage survives a reboot; otherwise it falls back to elapsed realtime nanos divided by
        // 1e9. Example: a change stored at 1,000,000 ms read at 1,065,000 ms gives 65 seconds.
        int locationAge = (int) (lastLocationChangeInDeviceTime > 0
                ? ((System.currentTimeMillis() - lastLocationChangeInDeviceTime) / 1000)
                : (SystemClock.elapsedRealtimeNanos() - lastLocationChange) / 1000000000);

        // A negative age means the wall clock moved backwards or the stored timestamp is in the
        // future, so it is reported as the error code instead.
        return locationAge >= 0 ? locationAge : T_StaticDefaultValues.getDefaultErrorCode();
    }

    @SuppressWarnings("unchecked")
    private LocationTask getLastLocationAvailabilityFromFusedLocationProvider(T instance) {
        LocationTask locationTask = null;
        try {
            Class fusedLocationProviderClient = getFusedLocationProviderClientClass();
            Method method = fusedLocationProviderClient.getMethod(LOCATION_AVAILABILITY_METHOD_NAME);
            locationTask = (LocationTask) method.invoke(instance);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error getting location availability: " + e.getMessage(), e);
        }
        return locationTask;
    }

    @SuppressWarnings("unchecked")
    private LocationTask getLastLocationFromFusedLocationProvider(T instance) {
        LocationTask locationTask = null;
        try {
            Class fusedLocationProviderClient = getFusedLocationProviderClientClass();
            Method method = fusedLocationProviderClient.getMethod(GET_LAST_LOCATION_METHOD_NAME);
            locationTask = (LocationTask) method.invoke(instance);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error getting last location: " + e.getMessage(), e);
        }
        return locationTask;
    }

    /**
     * Returns true if a valid location is available
     */
    public static boolean isLocationAvailable() {
        // The error code is the "no location" marker, including the initial value and the value
        // set after a connection failure.
        return !(lastKnownLat == T_StaticDefaultValues.getDefaultErrorCode() || lastKnownLng == T_StaticDefaultValues.getDefaultErrorCode());
    }

    public static int isLocationUpToDate() {
        //useCaching location if Background Restricted
        return TNAT_SDK_BackgroundCheck.isBackground()
                && !TUUtilityFunctions.checkBackgroundLocationPermissionAvailability(TNAT_INTERNAL_Globals.getContext())
                 ? LOC_BG_RESTRICTED : locationUpToDate;
    }

    /**
     * Returns true if location is in range
     * @param location Location
     * @param minLatitude double
     * @param minLongitude double
     * @param maxLatitude double
     * @param maxLongitude double
     * @return bool
     */
    public static boolean locationInRange(Location location, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        // The bounds are inclusive. This is a plain box test, so a range that crosses the
        // antimeridian (minLongitude greater than maxLongitude) never matches.
        return minLatitude <= location.getLatitude() && location.getLatitude() <= maxLatitude &&
                minLongitude <= location.getLongitude() && location.getLongitude() <= maxLongitude;
    }

    private boolean passesLocationDeltaTime(long newEvent, long desiredDelta) {
        long elapsed = newEvent - lastLocationUpdateBroadcast;

        // Allow one second of tolerance below the desired delta
        boolean delta1secCheck = elapsed >= desiredDelta - 1000;
        if (!delta1secCheck) {
            return false;
        }

        if (locationTestDelta > 0) {
            // Divided by 1000, so this value is in seconds, and locationTestDelta is compared in
            // seconds. With locationTestDelta 60, at least 61 s must have passed.
            long elapsedMs = elapsed / 1000;
            if (elapsedMs > locationTestDelta) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Reduces the granularity/precision for lat and lng.
     * Rounded using RoundingMode.HALF_UP.
     *
     * @param value double to round
     * @return double Reduced accuracy and rounded double value
     */
    private double reduceLocationGranularity(double value) {
        try {
            // The scale comes from configuration. Any exception, such as a NaN or infinite value
            // that BigDecimal rejects, returns the value unrounded.
            BigDecimal bdLatitude = BigDecimal.valueOf(value).setScale(TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision, BigDecimal.ROUND_HALF_UP);
            value = bdLatitude.doubleValue();
        } catch (Exception ignored) {}
        return value;
    }

    @SuppressWarnings("unchecked")
    private void removeLocationUpdates(T instance, LocationCallback locationCallback) {
        try {
            Class fusedLocationProviderClient = getFusedLocationProviderClientClass();
            Method method = fusedLocationProviderClient.getMethod(REMOVE_LOCATION_UPDATES_METHOD_NAME, LocationCallback.class);
            method.invoke(instance, locationCallback);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error removing location updates: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private void requestingLocationUpdates(T instance, LocationRequest locationRequest, LocationCallback locationCallback, Looper looper) {
        try {
            Class fusedLocationProviderClient = getFusedLocationProviderClientClass();
            Method method = fusedLocationProviderClient.getMethod(REQUEST_LOCATION_UPDATES_METHOD_NAME, LocationRequest.class, LocationCallback.class, Looper.class);
            method.invoke(instance, locationRequest, locationCallback, looper);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error requesting location updates: " + e.getMessage(), e);
        }
    }

    /**
     * Sends a Intent broadcast that can be listened to by other classes through the
     * TUBroadcastManager.
     */
    private static void sendLocationChangeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(TUSDKCallbacks.getLocationChangedAction());
        TUBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Set Location from String.
     * Used together with getLastKnownLocation
     * @param location String
     */
    public static void setLocationFromString(String location) {
        try {
            JSONObject jsonLocation = new JSONObject(location);

            lastKnownLat = jsonLocation.getDouble("lastKnownLat");
            lastKnownLng = jsonLocation.getDouble("lastKnownLng");
            lastKnownSpeed = jsonLocation.getDouble("lastKnownSpeed");
            lastKnownAltitude = jsonLocation.getDouble("lastKnownAltitude");
            lastKnownBearing = jsonLocation.getDouble("lastKnownBearing");
            lastKnownHorizontalAccuracy = jsonLocation.getDouble("lastKnownHorizontalAccuracy");
            lastKnownVerticalAccuracy = jsonLocation.getDouble("lastKnownVerticalAccuracy");
            lastLocationChange = jsonLocation.getLong("lastLocationChange");
            if (jsonLocation.has("lastLocationChangeInDeviceTime")) {
                lastLocationChangeInDeviceTime = jsonLocation.getLong("lastLocationChangeInDeviceTime");
            }
        } catch (JSONException e) {
            TNAT_SDK_Logger.w(TAG, "Error retrieving stale location: " + e.getMessage());
        }
    }

    /**
     * Should stop full SDK in case of invalid collection filter
     * @return boolean Return true if SDK should stop
     */
    public static boolean shouldStopSdkOnInvalidLocation() {

        // No stop is requested when no location is known, so the SDK keeps running until a real
        // fix can be checked against the filter.
        return isLocationAvailable() &&
                !TUUtilityFunctions.isCurrentLocationInRange(
                        TNAT_INTERNAL_Globals.getConfiguration().collectionLocationFilter
                , false);
    }

    /**
     * Setup the callbacks and start requesting location updates
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            // Callbacks are delivered on the calling thread's looper when it has one, otherwise on
            // the SDK handler thread.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = TNAT_SDK_HandlerThread.getMainSDKLooper();
            }

            //noinspection ConstantConditions
            if (PlayServicesVersion.VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
                if (fusedLocationProviderClient == null)
                    return;

                if (executor == null) {
                    // Task results are posted to the front of the SDK handler queue, so
                    // last-location and availability results run ahead of already queued work.
                    executor = new Executor() {
                        @Override
                        public void execute(Runnable r) {
                            try {
                                TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(r);
                            } catch (Exception e) {
                                TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error getting last location: " + PlayServicesVersion.VERSION_CODE + ", " + e.getMessage(), e);
                            }
                        }
                    };
                }

                // If the reflective getLastLocation call fails it returns null, and this call then
                // throws. The outer catch logs it and skips the remaining requests.
                getLastLocationFromFusedLocationProvider(fusedLocationProviderClient).addOnSuccessListener(executor, new Observer<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        updateLocation(location);
                    }
                });

                getLastLocationAvailabilityFromFusedLocationProvider(fusedLocationProviderClient).addOnSuccessListener(executor, new Observer<LocationAvailability>() {
                    @Override
                    public void onSuccess(LocationAvailability locationAvailability) {
                        locationUpToDate = (locationAvailability.q < 1000) ? LOC_FRESH : LOC_OLD;
                        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Location up to date = " + locationUpToDate, null);
                    }
                });

                if (looper != null) {
                    requestingLocationUpdates(fusedLocationProviderClient, locationRequest, locationCallback, looper);
                }
            } else {
                // Get the last location available
                FusedLocationApi fusedLocationApi = LocationServices.FusedLocationApi;
                updateLocation(((FusedLocationApiImpl) fusedLocationApi).getLastLocation(googleApiClient));

                // Check that we're connected before requesting Location
                if (isConnected && !requestingLocationUpdates && looper != null) {
                    // Location updates are delivered on the given looper
                    ListenerHolder listenerHolder = ListenerHolders.createListenerHolder(looper, locationCallback, LocationCallback.class.getSimpleName());
            		googleApiClient.execute(new LocationUpdatesRequest(googleApiClient, listenerHolder, locationRequest));
                    requestingLocationUpdates = true;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error start location updates: " + e.getMessage(), e);
        }
    }

    private void updateLocation(Location location) {
        // This lock serialises updates arriving from task results, the location callback and the
        // legacy last-location read, because they all write the same static fields.
        synchronized (updateLocationObject) {
            if (isStoppingDueToInvalidLocation) {
                return;
            }
            if (location == null) {
                return;
            }
            try {
                int sdkVersion = Build.VERSION.SDK_INT;
                // A mock fix is recorded and discarded, and it restarts the count of real fixes
                // needed to clear it.
                if (location.isFromMockProvider()) {
                    // Reset the counter
                    lastFakeLocation = location;
                    validLocationCounter = 0;
                    return;
                } else {
                    // After a mock fix, real fixes within 500 m of it are dropped until five have
                    // been counted; the sixth such fix clears lastFakeLocation and is accepted. A
                    // real fix 500 m or more away is accepted at once but leaves lastFakeLocation
                    // set.
                    if (lastFakeLocation != null) {
                        // Only clear lastFakeLocation after several real locations within 500 m of it
                        if (location.distanceTo(lastFakeLocation) < 500) {
                            if (validLocationCounter < 5) {
                                validLocationCounter++;
                                return;
                            } else {
                                // Clear
                                lastFakeLocation = null;
                            }
                        }
                    }
                }
                // Elapsed realtime used to throttle the location change broadcast
                long currentElapsedRealtimeMilliseconds = SystemClock.elapsedRealtime();

                if (location.getLatitude() >= -90 && location.getLatitude() <= 90) {
                    lastKnownActualLat = location.getLatitude();
                    // A negative locationDecimalPrecision disables rounding, so the reported
                    // latitude equals the actual one.
                    lastKnownLat = (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0 ?
                            reduceLocationGranularity(lastKnownActualLat) : lastKnownActualLat);
                } else {
                    // Out-of-range coordinates are stored as "test not performed", not as the
                    // error code, so isLocationAvailable still returns true for them.
                    lastKnownActualLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                    lastKnownLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                if (location.getLongitude() >= -180 && location.getLongitude() <= 180) {
                    lastKnownActualLng = location.getLongitude();
                    lastKnownLng = (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0 ?
                            reduceLocationGranularity(lastKnownActualLng) : lastKnownActualLng);
                } else {
                    lastKnownActualLng = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                    lastKnownLng = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                if (location.hasAltitude()) {
                    lastKnownAltitude = location.getAltitude();
                } else {
                    lastKnownAltitude = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                if (location.hasSpeed()) {
                    lastKnownSpeed = location.getSpeed();
                    if (Double.isNaN(lastKnownSpeed)) {
                        lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
                    }
                } else {
                    lastKnownSpeed = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                if (location.hasBearing()) {
                    lastKnownBearing = location.getBearing();
                    if (Double.isNaN(lastKnownBearing)) {
                        lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
                    }
                } else {
                    lastKnownBearing = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }

                if (location.hasAccuracy()) {
                    double result = location.getAccuracy();
                    lastKnownHorizontalAccuracy = result >= 0 ? result : T_StaticDefaultValues.getDefaultErrorCode();

                    //Just add the distance between the actual location and the rounded lat, lng.
                    //This will leave the accuracy alone if there was no reduction in accuracy.
                    if (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0 && lastKnownHorizontalAccuracy >= 0 &&
                            isLocationAvailable() &&
                            (lastKnownLat != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && lastKnownLng != T_StaticDefaultValues.getDefaultTestNotPerformedCode())) {

                        Location actual = new Location("Actual Loc");
                        actual.setLatitude(lastKnownActualLat);
                        actual.setLongitude(lastKnownActualLng);
                        Location rounded = new Location("Rounded Loc");
                        rounded.setLatitude(lastKnownLat);
                        rounded.setLongitude(lastKnownLng);

                        // The rounding distance is never negative, so this can only widen the
                        // reported accuracy. It stays the same when the rounding changes nothing.
                        lastKnownHorizontalAccuracy += actual.distanceTo(rounded);
                    }
                } else {
                    lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }


                // vertical accuracy (API 26 or higher)
                if (sdkVersion > Build.VERSION_CODES.N_MR1)
                {
                    if (location.hasVerticalAccuracy())
                    {
                        lastKnownVerticalAccuracy = location.getVerticalAccuracyMeters();
                        // A vertical accuracy of exactly 0 or NaN is stored as the error code.
                        // Below API 26 or without the value, the previous vertical accuracy is
                        // kept rather than reset.
                        lastKnownVerticalAccuracy =
                                (lastKnownVerticalAccuracy == 0.0d || Double.isNaN(lastKnownVerticalAccuracy)) ?
                                        T_StaticDefaultValues.getDefaultErrorCode() : lastKnownVerticalAccuracy;
                    }
                }

                // The change timestamps advance only when the location is fresh, this is the first
                // fix, or the fix moved more than NO_LOCATION_DISTANCE (0 m). A repeated identical
                // stale fix therefore keeps its original age.
                if (locationUpToDate == LOC_FRESH || lastLocation == null || location.distanceTo(lastLocation) > NO_LOCATION_DISTANCE) {
                    lastLocationChange = location.getElapsedRealtimeNanos();
                    lastLocationChangeInDeviceTime = System.currentTimeMillis();
                }

                // Persist the last known location
                TNAT_SDK_LocationConfiguration.setLastKnownLocation(lastKnownLat, lastKnownLng, lastKnownAltitude, lastKnownSpeed, lastKnownBearing, lastKnownHorizontalAccuracy, lastKnownVerticalAccuracy, lastLocationChange, lastLocationChangeInDeviceTime);

                lastLocation = location;

                if (shouldStopSdkOnInvalidLocation()) {
                    TNAT_SDK_Logger.i(TAG, "STOP - Location NOT IN RANGE");
                    // This flag makes every later updateLocation return early until
                    // connectToLocationServicesAndStart clears it.
                    isStoppingDueToInvalidLocation = true;
                    TNAT_SDK_Helper.fullStop(false, true);
                } else {
                    // Broadcast the location change at most once per update interval
                    boolean shouldRunTest = false;
                    // The broadcast interval is the active interval (default 15 min) unless
                    // passive-update tests are enabled, in which case the fastest interval
                    // (default 10 s) is used.
                    long broadcastDelay = updateTimeActive;
                    if (runTestsOnPassiveLocationUpdate) {
                        broadcastDelay = updateTimePassive;
                    }

                    // The first accepted fix only starts the broadcast clock and sends nothing.
                    // Broadcasts begin once a later fix passes the delta check.
                    if (lastLocationUpdateBroadcast == 0) {
                        lastLocationUpdateBroadcast = currentElapsedRealtimeMilliseconds;
                    } else if (passesLocationDeltaTime(currentElapsedRealtimeMilliseconds, broadcastDelay)) {
                        shouldRunTest = true;
                        lastLocationUpdateBroadcast = currentElapsedRealtimeMilliseconds;
                    }

                    if (shouldRunTest) {
                        sendLocationChangeBroadcast(context);
                    }
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during updating location: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Marks the location as background restricted, loads the last stored location
     * and stops the SDK if that location is out of the collection range.
     */
    public static void useStaleLocation() {
        // This is set before loading, so the stale values are always reported as background
        // restricted until a new availability result arrives.
        locationUpToDate = LOC_BG_RESTRICTED;

        // To perform a successful test we might need to use the last location available
        String location = TNAT_SDK_LocationConfiguration.getLastKnownLocation(TNAT_INTERNAL_Globals.getContext());
        // setLocationFromString handles its own parse errors, so a corrupt stored value leaves the
        // previous fields partly or fully in place.
        if (location != null) {
            setLocationFromString(location);
        }

        try {
            if (shouldStopSdkOnInvalidLocation()) {
                TNAT_SDK_Logger.i(TAG, "STOP - Location NOT IN RANGE");
                isStoppingDueToInvalidLocation = true;
                TNAT_SDK_Helper.fullStop(false, true);
            }
        } catch (TUException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during stopping location on location filter: " + e.getMessage(), e);
        }
    }

    /**
     * Validates a long lat pair
     * @param location the location to be validated
     * @return a boolean if location is valid or not
     */
    public static boolean validLocation(Location location) {
        return validLatitudeAndLongitude(location.getLatitude(), location.getLongitude());
    }

    /**
     * Validates a long lat pair
     * @param latitude the location latitude to be validated
     * @param longitude the location longitude to be validated
     * @return a boolean if lat long is valid or not
     */
    public static boolean validLatitudeAndLongitude(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 &&
                longitude >= -180 && longitude <= 180;
    }

    /**
     * Connects to the google play services and requests for location updates
     *
     * @param context Context
     */
    public void connectToLocationServicesAndStart(Context context, long updateDistance, long updateTimeActive, long updateTimePassive, TULocationRequestType requestType, boolean runTestsOnPassiveLocationUpdate, int locationTestDelta) {
        // The invalid-location stop is cleared on every start, so updates are accepted again after
        // a previous out-of-range stop.
        isConnecting = true;
        isStoppingDueToInvalidLocation = false;
        try {
            //Set the new context
            this.context = context;

            // Any existing registration is removed before the new parameters are stored, so the
            // old callback is never left running alongside a new one.
            if (fusedLocationProviderClient != null || googleApiClient != null) {
                //Remove location updates, disconnect client
                stopLocationUpdates();
            }

            this.updateTimePassive = updateTimePassive;
            this.updateTimeActive = updateTimeActive;
            this.updateDistance = updateDistance;
            this.requestType = requestType;
            this.runTestsOnPassiveLocationUpdate = runTestsOnPassiveLocationUpdate;
            this.locationTestDelta = locationTestDelta;

            if (!TUUtilityFunctions.checkLocationPermissionAvailability(context)) {
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "No Location permissions enabled.", null);
                // Without permission no client is built. Only the stored location is loaded and
                // checked against the collection range.
                useStaleLocation();
                return;
            }

            // Build the Google Play Services object to get the location
            buildApiClient();

            //noinspection ConstantConditions
			if (PlayServicesVersion.VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
                startLocationUpdates();
            } else {
                // On the legacy path, updates start from onConnected when not yet connected. If
                // already connected, updates are restarted only when they were requested before.
                if (!isConnected() && googleApiClient != null) {
                    //Connect and once connected, next start requesting location updates
                    googleApiClient.connect();
                } else if (requestingLocationUpdates && googleApiClient != null) {
                    startLocationUpdates();
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Failed connect to Google Play Services", e);
        }
    }

    private Class<?> getFusedLocationProviderClientClass() {
        if (fusedLocationProviderClientClass == null) {
            fusedLocationProviderClientClass = FusedLocationProviderClient.class;
        }
        return fusedLocationProviderClientClass;
    }

    /**
     * Called once the Google API client is connected; starts requesting location updates.
     *
     * @param connectionHint Bundle
     */
    @Override
	@Deprecated
    public void onConnected(Bundle connectionHint) {

        try {
            // A callback arriving after stopLocationUpdates cleared the client is ignored.
            if (googleApiClient == null)
                return;

            isConnecting = false;
            isConnected = true;

            // Now the client is connected, we can set up the callbacks and start requesting updates.
            // Broadcast an Intent to notify that the location service is connected
            Intent intent = new Intent();
            intent.setAction(TUSDKCallbacks.getLocationServiceConnected());
            TUBroadcastManager.getInstance(context).sendBroadcast(intent);

            startLocationUpdates();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error in GooglePlay onConnected: " + e.getMessage(), e);
        }
    }

    @Override
	@Deprecated
    public void onConnectionFailed(ConnectionResult result) {
        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.errorCode, null);
        isConnecting = false;
        // Defaulting location on this case
        lastKnownLat = T_StaticDefaultValues.getDefaultErrorCode();
        lastKnownLng = T_StaticDefaultValues.getDefaultErrorCode();
        lastKnownAltitude = T_StaticDefaultValues.getDefaultErrorCode();
        lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
        lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
        lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
        if (result.hasResolution()) {
            try {
                if (context instanceof Activity) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed but starting resolution", null);
                    Activity activity = (Activity) context;
                    if (result.hasResolution()) {
                        PendingIntent resolution = result.resolution;
                        Preconditions.checkNotNullValue(resolution);
                        // 9000 is the request code the hosting Activity receives in
                        // onActivityResult for this resolution.
                        activity.startIntentSenderForResult(resolution.getIntentSender(), 9000, null, 0, 0, 0);
                    }
                } else {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and not starting resolution", null);
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and error trying to find resolution:", e);
            }
        } else {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and no resolution.", null);
        }
    }

    //*** ConnectionCallbacks
    @Override
	@Deprecated
    public void onConnectionSuspended(int cause) {
        // Reconnect
        isConnected = false;
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Stop the updates when we are done with the location ones
     * and disconnect when done.
     */
    public void stopLocationUpdates() {
        try {
            //noinspection ConstantConditions
            if (PlayServicesVersion.VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
                if (fusedLocationProviderClient != null) {
                    removeLocationUpdates(fusedLocationProviderClient, locationCallback);
                }
            } else {
                // The legacy client is released only when it had requested updates. A client that
                // connected without requesting stays alive and is reused by buildApiClient.
                if (isConnected && requestingLocationUpdates) {
                    googleApiClient.execute(new RemoveLocationUpdatesRequest(googleApiClient, locationCallback));

                    googleApiClient.disconnect();
                    googleApiClient = null;
                    requestingLocationUpdates = false;
                }
            }
            // This is always cleared, even on the provider-client path, so isConnected() reports
            // false after any stop.
            isConnected = false;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error remove location updates: " + e.getMessage(), e);
        }
    }

    public static double getLastKnownAltitude() {
        return lastKnownAltitude;
    }

    private static double getLastKnownBearing() {
        return lastKnownBearing;
    }

    /**
     * Returns the estimate of the radius of a 68% confidence interval around the point that the user is located.
     *
     * @return measured in meters
     */
    public static double getLastKnownHorizontalAccuracy() {
        return lastKnownHorizontalAccuracy;
    }

    public static double getLastKnownLatitude() {
        return lastKnownLat;
    }

    public static double getLastKnownLongitude() {
        return lastKnownLng;
    }

    private static double getLastKnownSpeed() {
        return lastKnownSpeed;
    }

    /**
     * To include the vertical accuracy information, this is only available for API 26 or higher.
     *
     * @return vertical accuracy meters information
     */
    public static double getLastKnownVerticalAccuracy() {
        return lastKnownVerticalAccuracy;
    }

    /**
     * Returns whether we are connected to GooglePlay Services
     * used for not starting the connection twice and only stopping connection when it has been initiated
     *
     * @return status
     */
    public static boolean isConnected() {
        return isConnected;
    }

    public static boolean isConnecting() {
        return isConnecting;
    }

    public static void resetLocationUpToDate() {
        locationUpToDate = 0;
    }

    public long getMinDistance() {
        return updateDistance;
    }
}
