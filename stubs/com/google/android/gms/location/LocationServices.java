package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

import fusedlocation.FusedLocationApiImpl;

/** Stand-in for Play services' LocationServices entry points, backed by LocationManager. */
public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
    public static final locationapi.FusedLocationApi FusedLocationApi = new FusedLocationApiImpl();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
