/*
 * A read-only view of a downloaded HTTP response that can be passed between Android components as
 * a Parcelable.
 */
package com.raltatia.sdk.framework;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/** A downloaded HTTP response: code, headers, body and the server's time. */
interface TUHttpResponse extends Parcelable {
    int getResponseCode();

    Map<String, List<String>> getHeaders();

    byte[] getBody();

    long getServerTimeInSecs();

    String getBodyAsString();
}
