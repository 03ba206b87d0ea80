package com.google.android.gms.internal.measurement;

/** Stand-in for a Play services measurement class (no Play services here): a content provider query. */
public class i3_2 {
    public static final String[] h = {"key", "value"};
    public android.content.ContentResolver a;
    public android.net.Uri b;
}
