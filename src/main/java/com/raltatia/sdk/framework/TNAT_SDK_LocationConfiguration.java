/*
 * Typed getters and setters for stored location settings. Each pairs a key from
 * TNAT_SDK_Configuration with TNAT_INTERNAL_Preference and the context from TNAT_INTERNAL_Globals,
 * and each getter supplies a default for when nothing is stored. Foreground deltas default to the
 * matching general delta, so they track it until set themselves. The last known location is a JSON
 * string kept in the multi-SDK preference file via TUConfiguration, with a legacy reader that
 * tries the NAT store first and then a second named file. Two minimums are fixed constants rather
 * than stored settings.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import org.json.JSONObject;

class TNAT_SDK_LocationConfiguration
{
    /**
     * The default is getLocationServerResponseTestDelta(), whose own default is 1, so with neither
     * key stored this returns 1. Once the foreground key is written, it stops following the
     * general value.
     */
    public static int getForegroundLocationServerResponseTestDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationServerResponseTestDelta, getLocationServerResponseTestDelta());
    }

    public static void setForegroundLocationServerResponseTestDelta(int foregroundLocationServerResponseTestDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationServerResponseTestDelta, foregroundLocationServerResponseTestDelta);
    }

    /**
     * Same chain as above: the stored foreground value, else the stored general throughput delta,
     * else 1.
     */
    public static int getForegroundLocationThroughputTestDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationThroughputTestDelta, getLocationThroughputTestDelta());
    }

    public static void setForegroundLocationThroughputTestDelta(int foregroundLocationThroughputTestDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationThroughputTestDelta, foregroundLocationThroughputTestDelta);
    }

    /**
     * Falls back to getLocationTestTimeDelta(), which in turn falls back to
     * T_StaticDefaultValues.locationTestTimeDelta.
     */
    public static int getForegroundLocationTestTimeDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationTestTimeDelta, getLocationTestTimeDelta());
    }

    public static void setForegroundLocationTestTimeDelta(int foregroundLocationTestTimeDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundLocationTestTimeDelta, foregroundLocationTestTimeDelta);
    }

    /**
     * Reads the JSON text written by the setters below. The file name is resolved with the global
     * context, while the passed context is used for the read itself.
     */
    public static String getLastKnownLocation(Context context)
    {
        return TUConfiguration.getValueFromPreferenceKey(context, TUConfiguration.getMultiSDKPreferenceFileName(TNAT_INTERNAL_Globals.getContext()), TNAT_SDK_Configuration.lastKnownLocation);
    }

    /**
     * Packs the fix into a JSONObject under fixed field names and stores its text, so any reader
     * must parse these same names. Time since boot goes in lastLocationChange, and device time
     * goes in lastLocationChangeInDeviceTime.
     */
    public static void setLastKnownLocation(double latitude, double longitude, double altitude, double speed, double bearing,double horizontalAccuracy,double verticalAccuracy, long locationTimeSinceBoot, long locationInDeviceTime)
    {
        try
        {
            JSONObject locationDataObject = new JSONObject();
            locationDataObject.put("lastKnownLat", latitude);
            locationDataObject.put("lastKnownLng", longitude);
            locationDataObject.put("lastKnownAltitude", altitude);
            locationDataObject.put("lastKnownSpeed", speed);
            locationDataObject.put("lastKnownBearing", bearing);
            locationDataObject.put("lastKnownHorizontalAccuracy", horizontalAccuracy);
            locationDataObject.put("lastKnownVerticalAccuracy", verticalAccuracy);
            locationDataObject.put("lastLocationChange", locationTimeSinceBoot);
            locationDataObject.put("lastLocationChangeInDeviceTime", locationInDeviceTime);

            setLastKnownLocation(TNAT_INTERNAL_Globals.getContext(), locationDataObject.toString());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TNAT_SDK_LocationConfiguration.class.getName(), "Error while storing location " + e.getMessage());
        }
    }

    /**
     * Tries the NAT preference store under the loc_8 key first. Only when that returns null does
     * it read the same key from a second preference file, whose name comes from
     * TUConversions.decodeToString on a fixed string, and it returns whatever that lookup gives.
     */
    public static String getLegacyLastKnownLocation(Context context)
    {
        String locationFromPreference = TNAT_INTERNAL_Preference.getNATStringPreference(context, TNAT_SDK_Configuration.lastKnownLocation, null);

        if (locationFromPreference == null)
        {
            locationFromPreference = TUConfiguration.getValueFromPreferenceKey(context, TUConversions.decodeToString(
                    "Y29tLlR1dGVsYS5OQVQuU0RL"), TNAT_SDK_Configuration.lastKnownLocation);
        }
        return locationFromPreference;
    }


    /**
     * Uses the caller's context both for the file name and for the write, and stores the given
     * text unchanged. The nine-argument overload builds that text from a fix.
     */
    public static void setLastKnownLocation(Context context, String locationFromPreference)
    {
        TUConfiguration.setValueFromPreferenceKey(context, TUConfiguration.getMultiSDKPreferenceFileName(context), TNAT_SDK_Configuration.lastKnownLocation, locationFromPreference);
    }

    /**
     * Defaults to 1 when unset, which also becomes the effective foreground throughput delta if
     * that key is unset.
     */
    public static int getLocationThroughputTestDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationThroughputTestDelta, 1);
    }

    public static void setLocationThroughputeTestDelta(int locationThroughputTestDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationThroughputTestDelta, locationThroughputTestDelta);
    }

    public static int getLocationServerResponseTestDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationServerResponseTestDelta, 1);
    }

    public static void setLocationServerResponseTestDelta(int locationServerResponseTestDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationServerResponseTestDelta, locationServerResponseTestDelta);
    }

    /**
     * Fixed values of 10 here and 5 below that no stored setting overrides. This is unlike
     * getLocationActiveUpdateTime and getLocationUpdateDistance, which are stored.
     */
    public static long getMinimumLocationUpdateTime()
    {
        return 10;
    }

    public static long getMinimumLocationUpdateDistance()
    {
        return 5;
    }

    /**
     * This and the other minimum-age and minimum-accuracy getters, HAIL ones included, default to
     * the like-named value in T_StaticDefaultValues.
     */
    public static int getMinimumLocationAge()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumLocationAge, T_StaticDefaultValues.minimumLocationAge);
    }

    public static void setMinimumLocationAge(int minimumLocationAge)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumLocationAge, minimumLocationAge);
    }

    public static int getMinimumLocationAccuracy()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumLocationAccuracy, T_StaticDefaultValues.minimumLocationAccuracy);
    }

    public static void setMinimumLocationAccuracy(int minimumLocationAccuracy)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumLocationAccuracy, minimumLocationAccuracy);

    }

    public static int getMinimumLocationAgeHAIL()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumHAILLocationAge, T_StaticDefaultValues.minimumHAILLocationAge);
    }

    public static void setMinimumLocationAgeHAIL(int minimumLocationAgeHAIL)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumHAILLocationAge, minimumLocationAgeHAIL);
    }

    public static int getMinimumLocationAccuracyHAIL()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumHAILLocationAccuracy, T_StaticDefaultValues.minimumHAILLocationAccuracy);
    }

    public static void setMinimumLocationAccuracyHAIL(int minimumLocationAccuracyHAIL)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minimumHAILLocationAccuracy, minimumLocationAccuracyHAIL);
    }

    /**
     * Both availability-flag switches and the passive-update switch also take their defaults from
     * T_StaticDefaultValues.
     */
    public static boolean getUseLocationAvailabilityFlag()
    {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.useLocationAvailabilityFlag, T_StaticDefaultValues.useLocationAvailabilityFlag);
    }

    public static void setUseLocationAvailabilityFlag(boolean useLocationAvailabilityFlag)
    {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.useLocationAvailabilityFlag, useLocationAvailabilityFlag);
    }

    public static boolean getUseLocationAvailabilityFlagHAIL()
    {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.useLocationAvailabilityFlagHAIL, T_StaticDefaultValues.useLocationAvailabilityFlagHAIL);
    }

    public static void setUseLocationAvailabilityFlagHAIL(boolean useLocationAvailabilityFlagHAIL)
    {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.useLocationAvailabilityFlagHAIL, useLocationAvailabilityFlagHAIL);
    }

    public static boolean getRunTestsOnPassiveLocationUpdate()
    {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.runTestsOnPassiveLocationUpdate, T_StaticDefaultValues.runTestsOnPassiveLocationUpdate);
    }

    public static void setRunTestsOnPassiveLocationUpdate(boolean runTestsOnPassiveLocationUpdate)
    {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.runTestsOnPassiveLocationUpdate, runTestsOnPassiveLocationUpdate);
    }

    public static int getLocationTestTimeDelta()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationTestTimeDelta, T_StaticDefaultValues.locationTestTimeDelta);
    }

    public static void setLocationTestTimeDelta(int locationTestTimeDelta)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationTestTimeDelta, locationTestTimeDelta);
    }

    public static int getLocationUpdateTimeBackground()
    {
        // Defaults to 900 when unset, under the short key l3.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationUpdateTimeBackground, 900);
    }

    public static void setLocationUpdateTimeBackground(int locationUpdateTimeBackground)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationUpdateTimeBackground, locationUpdateTimeBackground);
    }

    public static int getLocationUpdateDistance()
    {
        // Defaults to 30 when unset, which is separate from the fixed minimum of 5 above.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationUpdateDistance, 30);
    }

    public static void setLocationUpdateDistance(int locationUpdateDistance)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationUpdateDistance, locationUpdateDistance);
    }

    public static int getLocationActiveUpdateTime()
    {
        // Defaults to 20 when unset, while the passive update time below defaults to 10.
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationActiveUpdateTime, 20);
    }

    public static void setLocationActiveUpdateTime(int locationUpdateTime)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationActiveUpdateTime, locationUpdateTime);
    }

    public static int getLocationPassiveUpdateTime()
    {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationPassiveUpdateTime, 10);
    }

    public static void setLocationPassiveUpdateTime(int locationUpdateTime)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationPassiveUpdateTime, locationUpdateTime);
    }

    /**
     * Stored as an int and mapped back through
     * TTNATLocationRequestType.getLocationRequestTypeFromInt. The default is the priority int of
     * T_StaticDefaultValues.locationType, so stored values are expected in that same priority
     * form.
     */
    public static TTNATLocationRequestType getLocationType()
    {
        return TTNATLocationRequestType.getLocationRequestTypeFromInt(TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationRequestType, T_StaticDefaultValues.locationType.getPriority()));
    }

    /**
     * Stores the raw int as given. The next getLocationType call hands it to
     * getLocationRequestTypeFromInt, so it must be a value that method maps back.
     */
    public static void setLocationType(int locationType)
    {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationRequestType, locationType);
    }

}
