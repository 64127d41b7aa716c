package com.calsator.download;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian 32-bit words of a binary XML file.
 */
public final class IntStreamReader {
    InputStream stream;

    public IntStreamReader(InputStream stream) {
        this.stream = stream;
    }

    public final void setStream(InputStream stream) {
        this.stream = stream;
    }

    public final int readInt() throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int b = stream.read();
            if (b == -1) {
                throw new EOFException();
            }
            result |= b << shift;
        }
        return result;
    }

    public final int readIntBytes() throws IOException {
        return readInt();
    }

    public final int[] readInts(int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    public final void skipInt() throws IOException {
        readInt();
    }
}
