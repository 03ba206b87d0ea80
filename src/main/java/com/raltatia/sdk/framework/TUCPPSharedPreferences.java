/*
 * Keeps configuration strings in a private SharedPreferences file named by DEFAULTPREFERENCES as a
 * TUConfigurationPersistenceProvider. Every write uses commit, so it has reached disk before the
 * method returns.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

class TUCPPSharedPreferences implements TUConfigurationPersistenceProvider {

    final static String DEFAULTPREFERENCES = "TUCPPSharedPreferences";

    private final SharedPreferences sharedPreferences;

    public TUCPPSharedPreferences(Context context) {
        if (context != null) {
            this.sharedPreferences = context.getSharedPreferences(TUCPPSharedPreferences.DEFAULTPREFERENCES, Context.MODE_PRIVATE);
        } else {
            // A null context fails construction at once instead of leaving the preferences unset.
            throw new RuntimeException("TUCPPSharedPreferences requires valid context to initialize.");
        }
    }

    /**
     * Clears the same file as clearAllConfigurationData without needing an instance.
     */
    public static void clearCPPDSCPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TUCPPSharedPreferences.DEFAULTPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
    }

    @Override
    public void clearAllConfigurationData() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public String getLatestConfiguration(final String Key) {
        // A missing key returns "".
        return sharedPreferences.getString(Key, "");
    }

    @Override
    public void putLatestConfiguration(final String Key, final String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, value);
        editor.commit();
    }

}
