/*
 * Holds one HTTP result (status code, headers, body bytes and a server time in seconds) and lets
 * it be passed on as a Parcelable. The body is copied on the way in and on every getBody call, so
 * callers cannot alter the stored bytes through either array. The header map is stored and
 * returned as given. Parceling writes the code, a Bundle of header lists, then the body length and
 * bytes, and the private Parcel constructor reads them back in that order.
 */
package com.raltatia.sdk.framework;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link TUHttpResponse}.
 */
class TUHttpResponseDefault implements TUHttpResponse {

    private final int responseCode;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private long serverTimeInSecs;

    /**
     * Required by Parcelable for rebuilding instances through the private constructor.
     */
    public static final Parcelable.Creator<TUHttpResponseDefault> CREATOR
            = new Parcelable.Creator<TUHttpResponseDefault>() {
        public TUHttpResponseDefault createFromParcel(Parcel in) {
            return new TUHttpResponseDefault(in);
        }

        public TUHttpResponseDefault[] newArray(int size) {
            return new TUHttpResponseDefault[size];
        }
    };

    /** {@inheritDoc} */
    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public byte[] getBody() {
        return body.clone();
    }

    @Override
    public long getServerTimeInSecs(){
        return serverTimeInSecs;
    }

    @Override
    public String getBodyAsString() {

        // Reads the stored array directly, without the copy that getBody makes.
        return TUStandardByteProcessing.getString(body);
    }

    public TUHttpResponseDefault(final int responseCode, final Map<String, List<String>> headers, final byte[] body, long serverTimeInSecs) {
        this.responseCode = responseCode;
        this.headers = headers;
        // Requires a non-null body.
        this.body = body.clone();
        this.serverTimeInSecs = serverTimeInSecs;
    }

    private TUHttpResponseDefault(Parcel in) {
        this.responseCode = in.readInt();

        final Bundle headersBundle = in.readBundle(this.getClass().getClassLoader());
        headers = new HashMap<>();
        for (final String key : headersBundle.keySet()) {
            headers.put(key, headersBundle.getStringArrayList(key));
        }
        
        // The length written ahead of the bytes sizes the array, because readByteArray expects an
        // array that matches the written length.
        this.body = new byte[in.readInt()];
        in.readByteArray(this.body);
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(responseCode);

        final Bundle headersBundle = new Bundle();
        for (final Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Each list is copied into an ArrayList because Bundle stores only that list type;
            // header values must therefore not be null.
            headersBundle.putStringArrayList(header.getKey(), new ArrayList<>(header.getValue()));
        }
        dest.writeBundle(headersBundle);

        dest.writeInt(body.length);
        dest.writeByteArray(body);
    }
}
