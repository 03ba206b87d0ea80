package id3;

import com.google.android.exoplayer2.a0_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/** ExoPlayer's Id3Decoder under a shortened name: hands on to the library. */
public class Id3Parser {
    private final Id3Decoder decoder;

    public Id3Parser(a0_2 framePredicate) {
        decoder = new Id3Decoder(framePredicate);
    }

    public Metadata decode(byte[] data, int size) {
        return decoder.decode(data, size);
    }
}
