package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.s1_2;
import com.google.android.exoplayer2.metadata.Metadata;

/** ExoPlayer's Metadata.Entry under its shortened member names, handed on to the library's. */
public interface MetadataEntry extends Metadata.Entry {
    a1_2 getWrappedFormat();

    void populate(s1_2 builder);

    byte[] getWrappedBytes();

    @Override
    default Format getWrappedMetadataFormat() {
        a1_2 format = getWrappedFormat();
        return format == null ? null : format.format;
    }

    @Override
    default byte[] getWrappedMetadataBytes() {
        return getWrappedBytes();
    }

    @Override
    default void populateMediaMetadata(MediaMetadata.Builder builder) {
        populate(new s1_2(builder));
    }
}
