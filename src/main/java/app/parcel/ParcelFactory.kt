/*
 * Rebuilds parcelled objects through one Parcelable.Creator, where the kind fixed at construction
 * chooses both what createFromParcel builds and what element type newArray allocates. Each branch
 * reads values in a fixed order, so it must match the order in which the matching type wrote
 * itself; a mismatch shifts every later read without any error. Any kind outside 0 to 10 falls
 * through to presenter.PresenterEvent, a different class from the events.PresenterEvent built for
 * kind 1.
 */
package app.parcel

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.c_2
import com.google.android.material.datepicker.d_2
import com.google.android.material.datepicker.q_2
import com.google.android.material.timepicker.g_2
import measurement.MeasurementRecord
import status.TestState
import model.ConnectionType
import model.NetworkUiState
import net.ixlefen.SpeedTestResult
import net.ixlefen.VideoTestParcel

class ParcelFactory(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        0 -> ParcelRecord(parcel)
        1 -> events.PresenterEvent(parcel)
        2 -> {
            // The three q_2 values and the DateValidator are read with their own class loaders, and
            // each may be null.
            val first = parcel.readParcelable<q_2?>(q_2::class.java.classLoader)
            val second = parcel.readParcelable<q_2?>(q_2::class.java.classLoader)
            val third = parcel.readParcelable<q_2?>(q_2::class.java.classLoader)
            val extra = parcel.readParcelable<CalendarConstraints.DateValidator?>(CalendarConstraints.DateValidator::class.java.classLoader)
            // The fourth value read goes into the third constructor slot
            c_2(first, second, extra, third, parcel.readInt())
        }
        3 -> d_2(parcel.readLong())
        // Kotlin evaluates arguments left to right, so the first int read becomes the first
        // argument and the second int the second.
        4 -> q_2.a(parcel.readInt(), parcel.readInt())
        5 -> g_2(parcel)
        6 -> VideoTestParcel().apply { readFromParcel(parcel) }
        7 -> SpeedTestResult().apply {
            // Size-prefixed block: fields are read only while still inside the declared size
            val startPos = parcel.dataPosition()
            // The length is read after startPos is taken, so it counts its own four bytes; that is
            // why any length under 4 is rejected.
            val length = parcel.readInt()
            try {
                if (length < 4) throw BadParcelableException("Parcelable too small")
                // Each field is read only while the position is still inside the block, so a
                // shorter block leaves the later fields at their defaults. Example: with startPos
                // 100 and length 28, the offset is 4 after the length, then 12, 20 and 28 after
                // downloadSpeed, uploadSpeed and latency, and reading stops before serverName.
                if (parcel.dataPosition() - startPos < length) downloadSpeed = parcel.readLong()
                if (parcel.dataPosition() - startPos < length) uploadSpeed = parcel.readLong()
                if (parcel.dataPosition() - startPos < length) latency = parcel.readLong()
                if (parcel.dataPosition() - startPos < length) serverName = parcel.readString()
                if (parcel.dataPosition() - startPos < length) serverHost = parcel.readString()
                if (parcel.dataPosition() - startPos < length) serverLocation = parcel.readString()
                if (parcel.dataPosition() - startPos < length) ispName = parcel.readString()
                if (parcel.dataPosition() - startPos < length) timestamp = parcel.readLong()
            } finally {
                // This runs even when a read throws. It then jumps to the block's end so any
                // trailing bytes this code does not read are skipped, and the check keeps startPos
                // + length from wrapping past Int.MAX_VALUE.
                if (startPos > Int.MAX_VALUE - length) throw BadParcelableException("Overflow in the size of parcelable")
                parcel.setDataPosition(startPos + length)
            }
        }
        // Reads 29 values by position alone. The three booleans travel as ints, and any nonzero
        // value means true.
        8 -> MeasurementRecord(
            parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readLong(), parcel.readLong(), parcel.readFloat(), parcel.readInt() != 0, parcel.readInt() != 0,
            parcel.readInt() != 0, parcel.readLong(), parcel.readLong(), parcel.readDouble(), parcel.readDouble(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(),
            parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong()
        )
        // The name must be non-null and match a constant exactly, because !! throws on null and
        // valueOf throws on an unknown name.
        9 -> TestState.valueOf(parcel.readString()!!)
        // ConnectionType is rebuilt from its name and fails the same way as kind 9 on a null or
        // unknown name.
        10 -> NetworkUiState(
            parcel.readInt(), ConnectionType.valueOf(parcel.readString()!!), parcel.readInt(),
            parcel.readString(), parcel.readString()
        )
        else -> presenter.PresenterEvent(parcel)
    }

    /**
     * Allocates a null-filled array of size elements whose type follows the same kind numbering as
     * createFromParcel.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {
        0 -> arrayOfNulls<ParcelRecord>(size)
        1 -> arrayOfNulls<events.PresenterEvent?>(size)
        2 -> arrayOfNulls<CalendarConstraints>(size)
        3 -> arrayOfNulls<d_2>(size)
        4 -> arrayOfNulls<q_2>(size)
        5 -> arrayOfNulls<g_2>(size)
        6 -> arrayOfNulls<VideoTestParcel>(size)
        7 -> arrayOfNulls<SpeedTestResult>(size)
        8 -> arrayOfNulls<MeasurementRecord>(size)
        9 -> arrayOfNulls<TestState>(size)
        10 -> arrayOfNulls<NetworkUiState>(size)
        else -> arrayOfNulls<presenter.PresenterEvent?>(size)
    }
}
