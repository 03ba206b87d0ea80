package com.google.android.gms.auth.api.signin;

import android.os.Parcelable;

/** Stand-in for Play services' GoogleSignInAccount (no job uses sign-in). */
public abstract class GoogleSignInAccount extends k4.a_2 {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new j4.q0_2(2);
}
