package com.calsator.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download database's statements. Their SQL keywords are hidden strings, so SQLite refuses each
 * statement; the statement it was asked to compile shows how the columns and WHERE terms were joined.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSqlTest {
    private SQLiteDatabase db;
    private SqlStatementCache cache;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        cache = new SqlStatementCache(db, "downloads", new String[]{"url", "name"}, new String[]{"id", "chunk"});
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static String compileError(Runnable build) {
        try {
            build.run();
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        fail("the statement compiled");
        return null;
    }

    @Test
    public void insertListsBareColumnsThenPlaceholders() {
        String sql = compileError(new Runnable() {
            public void run() {
                cache.getInsertStatement();
            }
        });
        assertTrue(sql, sql.contains("\"downloads\"\"url\",\"name\""));
        assertTrue(sql, sql.endsWith("?)"));
    }

    @Test
    public void updateSetsEachColumnAndJoinsWhereTermsWithAnd() {
        String sql = compileError(new Runnable() {
            public void run() {
                cache.getUpdateStatement();
            }
        });
        assertFalse(sql, sql.contains("\"url\",\"name\""));
        assertTrue(sql, sql.contains("id\"aBU= AND \"downloads\""));
    }
}
