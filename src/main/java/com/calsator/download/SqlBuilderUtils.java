package com.calsator.download;

/**
 * Utility class for SQL string building.
 */
public final class SqlBuilderUtils {

    /**
     * Appends the columns, each in double quotes, separated by commas.
     */
    public static StringBuilder appendColumns(StringBuilder sb, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; ++i) {
            String column = columns[i];
            sb.append('"');
            sb.append(column);
            sb.append('"');
            if (i < n - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * Appends count placeholders, ending with '?'.
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        for (int i = 0; i < count; ++i) {
            if (i < count - 1) {
                sb.append(StringDecryptor.decrypt("agY="));
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    /**
     * Appends each column in double quotes followed by a suffix, separated by commas.
     */
    public static StringBuilder appendQuotedColumns(StringBuilder sb, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; ++i) {
            String column = columns[i];
            sb.append('"');
            sb.append(column);
            sb.append('"');
            sb.append(StringDecryptor.decrypt("aBU="));
            if (i < n - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * Appends each column after the given prefix, joined by AND (the terms of a WHERE clause).
     */
    public static StringBuilder appendAssignments(StringBuilder sb, String prefix, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; ++i) {
            String column = columns[i];
            sb.append(prefix);
            sb.append(StringDecryptor.decrypt("ewg="));
            sb.append(column);
            sb.append('"');
            sb.append(StringDecryptor.decrypt("aBU="));
            if (i < n - 1) {
                sb.append(" AND ");
            }
        }
        return sb;
    }
}
