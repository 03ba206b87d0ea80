/*
 * Holds one speed test's measurements and server details and writes them to a Parcel behind a
 * length prefix. The numeric fields start at 0 and the strings at null; CREATOR comes from
 * ParcelFactory.
 */
package net.ixlefen;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFactory;

public final class SpeedTestResult implements Parcelable
    {
    public long downloadSpeed;
    public long uploadSpeed;
    public long latency;
    public String serverName;
    public String serverHost;
    public String serverLocation;
    public String ispName;
    public long timestamp;

    public static final Parcelable.Creator<SpeedTestResult> CREATOR = (Parcelable.Creator) new ParcelFactory(7);

    public SpeedTestResult()
        {
        downloadSpeed = 0l;
        uploadSpeed = 0l;
        latency = 0l;
        timestamp = 0l;
        }

    @Override
    public final int describeContents()
        {
        return 0;
        }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
        {
        // Saves the start position and writes a placeholder int. After the fields, it overwrites
        // the placeholder with the byte count from start to end, the 4-byte prefix included; a
        // start of 0 and end of 64 store 64. It then moves back to the end so that later writes
        // append. Readers must take the fields in this order.
        int myarr = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeLong(downloadSpeed);
        parcel.writeLong(uploadSpeed);
        parcel.writeLong(latency);
        parcel.writeString(serverName);
        parcel.writeString(serverHost);
        parcel.writeString(serverLocation);
        parcel.writeString(ispName);
        parcel.writeLong(timestamp);

        int myendloc = parcel.dataPosition();
        parcel.setDataPosition(myarr);
        parcel.writeInt(myendloc - myarr);
        parcel.setDataPosition(myendloc);
        }
    }
