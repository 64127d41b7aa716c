package com.calsator.download;

/**
 * Column names of the download database's two tables, for its statements: the record table's columns (in
 * the order the record binds them) and its key column, and the chunk table's columns and key column. The
 * names are hidden like the rest of the schema.
 */
public final class ConfigKeys {
    /** Record table: the 37 columns of c.֏(SQLiteStatement). */
    public static final String[] taskKeys = hidden(37);
    /** Record table: the id. */
    public static final String[] defaultKeys = hidden(1);
    /** Chunk table: id, index, start, current, end, length, host index. */
    public static final String[] prefixKeys = hidden(7);
    /** Chunk table: the id. */
    public static final String[] fallbackKeys = hidden(1);

    private ConfigKeys() {
    }

    private static String[] hidden(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = StringDecoder.decode("");
        }
        return names;
    }
}
