/*
 * Lazily compiles and caches one insert, one update and one delete SQLiteStatement for a table,
 * built from the column and where-column names given at construction. Each getter builds and
 * compiles its SQL outside the lock. It then stores the result under synchronized(this) only if no
 * statement of that kind is stored yet. A thread that loses this race closes its own compiled
 * copy, so the getter returns the one stored statement.
 */
package com.calsator.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * SQL 预编译语句缓存
 * 使用 double-checked locking 确保线程安全
 */
public final class SqlStatementCache {
    private final SQLiteDatabase database;
    private final String tableName;
    private final String[] columns;
    private final String[] whereColumns;
    
    private SQLiteStatement insertStatement;
    private SQLiteStatement updateStatement;
    private SQLiteStatement deleteStatement;
    
    public SqlStatementCache(SQLiteDatabase database, String tableName, String[] columns, String[] whereColumns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        this.whereColumns = whereColumns;
    }
    
    /**
     * Builds the quoted table name, the column list and one placeholder per column, then closes
     * the parenthesis. For example, three columns produce three placeholders.
     */
    public final SQLiteStatement getInsertStatement() {
        if (insertStatement == null) {
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            sb.append('"');
            sb.append(tableName);
            sb.append('"');
            sb.append(StringDecoder.decode(""));
            SqlBuilderUtils.appendColumns(sb, columns);
            sb.append(StringDecoder.decode(""));
            SqlBuilderUtils.appendPlaceholders(sb, columns.length);
            String sql = sb.append(')').toString();
            SQLiteStatement stmt = database.compileStatement(sql);
            synchronized (this) {
                if (insertStatement == null) {
                    insertStatement = stmt;
                }
            }
            // Closes the extra statement compiled by a thread that lost the race, so it does not
            // stay open.
            if (insertStatement != stmt) {
                stmt.close();
            }
        }
        return insertStatement;
    }
    
    public final SQLiteStatement getUpdateStatement() {
        if (updateStatement == null) {
            String quotedTable = "\"" + tableName + "\"";
            StringBuilder sb = new StringBuilder(StringDecoder.decode("")).append(quotedTable)
                    .append(StringDecoder.decode(""));
            SqlBuilderUtils.appendQuotedColumns(sb, columns);
            // The where-column assignments are appended only when whereColumns is non-empty;
            // otherwise no condition follows the column list.
            if (whereColumns != null && whereColumns.length > 0) {
                sb.append(StringDecoder.decode(""));
                SqlBuilderUtils.appendAssignments(sb, quotedTable, whereColumns);
            }
            SQLiteStatement stmt = database.compileStatement(sb.toString());
            synchronized (this) {
                if (updateStatement == null) {
                    updateStatement = stmt;
                }
            }
            if (updateStatement != stmt) {
                stmt.close();
            }
        }
        return updateStatement;
    }
    
    public final SQLiteStatement getDeleteStatement() {
        if (deleteStatement == null) {
            String quotedTable = "\"" + tableName + "\"";
            StringBuilder sb = new StringBuilder(StringDecoder.decode("")).append(quotedTable);
            // Like the update, the delete gets its condition only from a non-empty whereColumns
            // array.
            if (whereColumns != null && whereColumns.length > 0) {
                sb.append(StringDecoder.decode(""));
                SqlBuilderUtils.appendAssignments(sb, quotedTable, whereColumns);
            }
            SQLiteStatement stmt = database.compileStatement(sb.toString());
            synchronized (this) {
                if (deleteStatement == null) {
                    deleteStatement = stmt;
                }
            }
            if (deleteStatement != stmt) {
                stmt.close();
            }
        }
        return deleteStatement;
    }
}
