/*
 * Public entry for the host app: setResettableID forwards the id to TNAT_INTERNAL_Preference,
 * which commits it under nat_resettable_id.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

/** Settings the app hands to the framework SDK. */
public class TNAT_EXTERNAL_Preference {
    /** The app's resettable id, reported with the SDK's records (TNAT_INTERNAL_Preference reads it). */
    public static void setResettableID(Context context, String resettableId) {
        TNAT_INTERNAL_Preference.setResettableId(context, resettableId);
    }
}
