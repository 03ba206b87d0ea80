package vellero;

import java.nio.charset.StandardCharsets;

/** ExoPlayer's ParsableByteArray under a shortened name: data read from position up to limit. */
public final class ParsableBytes {
    public final byte[] data;
    public int position;
    public final int limit;

    public ParsableBytes(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** The bytes up to the next 0 (or the limit) as UTF-8, skipping the 0; null when none are left. */
    public String readNullTerminatedString() {
        if (position >= limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String text = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return text;
    }

    /** Eight bytes, big-endian. */
    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[position++] & 0xFFL);
        }
        return value;
    }

    public ParsableBytes(int limit) {
        this(new byte[limit], limit);
    }

    /**
     * No range check here; ExoPlayer's setPosition and skipBytes throw IllegalArgumentException
     * outside 0 to limit.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int bytes) {
        position += bytes;
    }

    /** Three bytes, big-endian. */
    public int readUnsignedInt24() {
        return ((data[position++] & 0xFF) << 16) | ((data[position++] & 0xFF) << 8) | (data[position++] & 0xFF);
    }

    /** Four bytes of seven bits each, big-endian (ID3 sizes). */
    public int readSynchSafeInt() {
        return ((data[position++] & 0x7F) << 21) | ((data[position++] & 0x7F) << 14) | ((data[position++] & 0x7F) << 7) | (data[position++] & 0x7F);
    }
}
