package bitstream;

import com.google.android.exoplayer2.util.ParsableBitArray;

/** ExoPlayer's ParsableBitArray under a shortened name. */
public final class ParsableBits {
    private final ParsableBitArray bits;

    public ParsableBits(byte[] data, int limit) {
        bits = new ParsableBitArray(data, limit);
    }

    public void skipBits(int count) {
        bits.skipBits(count);
    }

    public int readBits(int count) {
        return bits.readBits(count);
    }

    public int getBytePosition() {
        return bits.getBytePosition();
    }

    public void skipBytes(int count) {
        bits.skipBytes(count);
    }

    public void readBytes(byte[] buffer, int length) {
        bits.readBytes(buffer, 0, length);
    }

    public void setPosition(int position) {
        bits.setPosition(position);
    }
}
