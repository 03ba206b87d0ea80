package events;

import android.os.Parcel;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.s1_2;

import metadata.MetadataEntry;

/** ExoPlayer's emsg EventMessage as a MetadataEntry; the wrapped format and bytes are the library's. */
public final class EventMessage implements MetadataEntry {
    private final com.google.android.exoplayer2.metadata.emsg.EventMessage message;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        message = new com.google.android.exoplayer2.metadata.emsg.EventMessage(schemeIdUri, value, durationMs, id, messageData);
    }

    @Override
    public a1_2 getWrappedFormat() {
        Format format = message.getWrappedMetadataFormat();
        return format == null ? null : new a1_2(format);
    }

    @Override
    public void populate(s1_2 builder) {
        message.populateMediaMetadata(builder.builder);
    }

    @Override
    public byte[] getWrappedBytes() {
        return message.getWrappedMetadataBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        message.writeToParcel(parcel, flags);
    }

    @Override
    public String toString() {
        return message.toString();
    }
}
