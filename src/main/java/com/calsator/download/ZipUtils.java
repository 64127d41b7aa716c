package com.calsator.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the end record of a ZIP archive (an APK).
 */
public final class ZipUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    private ZipUtils() {
    }

    /**
     * @return the offset of the archive's end of central directory record, or -1 without one
     */
    public static long findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        int size = (int) Math.min(length, 0xFFFF + EOCD_SIZE);
        byte[] tail = new byte[size];
        raf.seek(length - size);
        raf.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = size - EOCD_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE) {
                return length - size + i;
            }
        }
        return -1;
    }

    /**
     * @param offset where the signing block starts; the end record lies after it
     * @return whether the file goes on past the end record and its comment
     */
    public static boolean hasTrailingData(RandomAccessFile raf, long offset) throws IOException {
        long eocd = findEndOfCentralDirectory(raf);
        if (eocd < offset) {
            return true;
        }
        raf.seek(eocd + 20);
        int commentLength = Short.reverseBytes(raf.readShort()) & 0xFFFF;
        return eocd + EOCD_SIZE + commentLength != raf.length();
    }
}
