/*
 * Carries a video test's three fields in an Android Parcel.
 */
package net.ixlefen

import android.os.Parcel

/**
 * The video test as sent to the SDK's remote listener: url, test length and platform name, in
 * that order.
 */
class VideoTestParcel {
    var url: String? = null
    var testLength = 0L
    var platformName: String? = null

    fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeLong(testLength)
        parcel.writeString(platformName)
    }

    /**
     * Must read in exactly the order that writeToParcel wrote, or url would receive the platform
     * name; null strings come back as null.
     */
    fun readFromParcel(parcel: Parcel) {
        url = parcel.readString()
        testLength = parcel.readLong()
        platformName = parcel.readString()
    }
}
