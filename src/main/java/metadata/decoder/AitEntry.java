package metadata.decoder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.s1_2;

import app.core.StringAppender;

import metadata.MetadataEntry;

/**
 * One metadata entry of a control code and a URL built from a base and a path.
 */
public final class AitEntry implements MetadataEntry {
	
	public static final Parcelable.Creator<AitEntry> CREATOR = new androidx.activity.result.a_2(19);
	
	public final int controlCode;
	
	public final String url;
	
	public AitEntry(int controlCode, String url) {
		this.controlCode = controlCode;
		this.url = url;
	}
	
	@Override
	public final a1_2 getWrappedFormat() {
		return null;
	}
	
	@Override
	public final void populate(s1_2 builder) {}
	
	@Override
	public final byte[] getWrappedBytes() {
		return null;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final String toString() {
		return StringAppender.append(new StringBuilder("Ait(controlCode=").append(controlCode).append(",url="), url,
				")");
	}
	
	/**
	 * Writes the url and then controlCode. Any reader must read them back in that same order.
	 */
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(url);
		parcel.writeInt(controlCode);
	}
}
