package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play services' location SettingsClient; the app only provides it through DI. */
public class SettingsClient {
    public final Context context;

    public SettingsClient(Context context) { this.context = context; }
}
