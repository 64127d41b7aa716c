package com.calsator.download;

/**
 * The string pool of a binary XML file: each string is a 16-bit length and as many UTF-16 units,
 * packed into 32-bit words.
 */
final class PackedStringTable {
    int[] offsets;
    int[] chars;

    final String getString(int index) {
        if (index < 0 || offsets == null || index >= offsets.length) {
            return null;
        }
        int offset = offsets[index];
        int length = getShort(offset);
        StringBuilder result = new StringBuilder(length);
        for (; length != 0; length--) {
            offset += 2;
            result.append((char) getShort(offset));
        }
        return result.toString();
    }

    private int getShort(int offset) {
        int word = chars[offset / 4];
        return (offset % 4) / 2 == 0 ? word & 0xFFFF : word >>> 16;
    }
}
