/*
 * Stores analytics records in a local SQLite database and turns them into encrypted packs.
 * insertRecords stores raw records. saveActionEvent and processPending read a session's
 * page-record, page and custom rows in batches of up to 200 through fillArrays and queryRecords,
 * and insert each batch as a row built from an EncryptedPack. loadPacks reads those packs back and
 * sendPack sends one. updatePacks runs a statement per finished pack, raises the retry number of
 * failed ones and tallies their contents into the count table, which flushCounts later gathers
 * into a single pack. Every method shares the static registry of record instances as scratch
 * objects, and each transaction is rolled back when its work throws.
 */
package com.calsator.download;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventCache {

    /**
     * Built once at class load by joining decoded pieces around the count table's name;
     * insertCounts runs it for each key to choose between updating an existing count row and
     * inserting a new one.
     */
    private static String existingRowQuery =
        StringDecoder.decode("") + CountTable.tableName +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("");

    /**
     * Run by insertCounts when existingRowQuery finds a row; it is passed no bind arguments, so
     * all it needs is in this fixed text.
     */
    private static String updateCountSql =
        StringDecoder.decode("") + CountTable.tableName +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("");

    /**
     * Read by flushCounts to walk every row of the count table.
     */
    private static String selectAllSql =
        StringDecoder.decode("") + CountTable.tableName +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("");

    /**
     * Maps each record's getEventName() to one shared instance. The methods below load rows into
     * these instances with fromCursor, so a record's fields hold only the last row read.
     * insertRecords and queryRecords use the same name as the table name.
     */
    public static final HashMap<String, EventRecord> registry = new HashMap<>();
    static {
        // Registration runs before any DbHelper exists, because helpers are only built in the
        // constructor, which first forces this class to load; onCreate and onUpgrade therefore see
        // the full registry.
        register(new TaskRecord());
        register(new PageEventRecord());
        register(new PageEvent(null, false, null));
        register(new ActionEvent());
        register(new ActivityTable());
        register(new EncryptedPack());
        register(new CustomEvent("", new JSONObject()));
        register(new CountTable());
    }
    public static String countSql =
        StringDecoder.decode("") + CountTable.tableName +
        StringDecoder.decode("") +
        StringDecoder.decode("") +
        StringDecoder.decode("");
    /**
     * Every method opens the database through getWritableDatabase on this helper, which creates or
     * upgrades the schema through DbHelper on first use.
     */
    public final DbHelper helper;
    private final DeviceInfoStore deviceInfo;
    /**
     * Supplies the current values that processPending compares stored events against, and the
     * header that sendPack builds its URL from.
     */
    public final HeaderBuilder appInfo;
    /**
     * Raised by insertRecords by the size of each batch whose insert transaction failed; nothing
     * in this class resets it.
     */
    public static int insertedCount;

    public EventCache(Application app, HeaderBuilder headerBuilder, DeviceInfoStore store) {
        helper = new DbHelper(app, StringDecoder.decode(""));
        appInfo = headerBuilder;
        deviceInfo = store;
    }

    /**
     * A later record with the same event name replaces the earlier one.
     */
    private static void register(EventRecord record) {
        registry.put(record.getEventName(), record);
    }

    /**
     * Packs the action event's pending page-record, page and custom rows. Returns false if
     * anything throws; the transaction is then rolled back and no pack from this call is kept.
     */
    public final boolean saveActionEvent(JSONObject header, ActionEvent actionEvent, boolean flush) {
        PageEvent pageEvent = (PageEvent) registry.get(StringDecoder.decode(""));
        PageEventRecord pageEventRecord = (PageEventRecord) registry.get(StringDecoder.decode(""));
        CustomEvent customEvent = (CustomEvent) registry.get(StringDecoder.decode(""));
        EncryptedPack encryptedPack = (EncryptedPack) registry.get(StringDecoder.decode(""));
        // The order fixes which pack slot each table fills: arrays[0] from the page-record table,
        // arrays[1] from the page table and arrays[2] from the custom table, matching the last
        // three arguments of setup.
        EventRecord[] records = {pageEventRecord, pageEvent, customEvent};
        JSONArray[] arrays = new JSONArray[3];
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            database.beginTransaction();
            // The first batch is read separately so that the action event itself can ride along in
            // it; index says where the next batch must resume.
            int index = fillArrays(records, 0, database, actionEvent.sessionId, arrays);
            // A pack is written when the first batch has any rows, or when a flush is pending even
            // with no rows, so a pending flush always yields at least one pack carrying the event.
            if ((arrays[0] != null && arrays[0].length() > 0) || (arrays[1] != null && arrays[1].length() > 0) || (arrays[2] != null && arrays[2].length() > 0) || isFlushPending(actionEvent, flush)) {
                encryptedPack.setup(System.currentTimeMillis(), header, isFlushPending(actionEvent, flush) ? actionEvent : null, null, null, arrays[0], arrays[1], arrays[2]);
                String table = StringDecoder.decode("");
                contentValues = encryptedPack.toContentValues(contentValues);
                database.insert(table, null, contentValues);
                if (DebugLog.enabled && isFlushPending(actionEvent, flush)) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(actionEvent.sessionId);
                    sb.append(StringDecoder.decode(""));
                    sb.append(flush);
                    DebugLog.write();
                }
                // Set whenever a pack was written here, even with flush false, so isFlushPending
                // stays false for the rest of this call and for later calls with the same event.
                actionEvent.flushing = true;
            }
            // fillArrays returns 3 once a batch comes back with fewer than 200 rows in total,
            // ending the loop; a full batch leaves index below 3 and another pack follows.
            while (index < 3) {
                index = fillArrays(records, index, database, actionEvent.sessionId, arrays);
                // Unlike the first batch, these packs never carry the action event.
                if ((arrays[0] != null && arrays[0].length() > 0) || (arrays[1] != null && arrays[1].length() > 0) || (arrays[2] != null && arrays[2].length() > 0)) {
                    encryptedPack.setup(System.currentTimeMillis(), header, null, null, null, arrays[0], arrays[1], arrays[2]);
                    String table = StringDecoder.decode("");
                    contentValues = encryptedPack.toContentValues(contentValues);
                    database.insert(table, null, contentValues);
                }
            }
            // Only reached when every read and insert succeeded; without it endTransaction rolls
            // back all packs and all statements queryRecords ran.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.writeError();
            return false;
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
        }
        return true;
    }

    /**
     * True only when the caller asks for a flush and the event has not yet gone out in a pack:
     * flush true with flushing false gives true, and the same call after flushing has been set
     * gives false.
     */
    private static boolean isFlushPending(ActionEvent actionEvent, boolean flush) {
        return !actionEvent.flushing && flush;
    }

    /**
     * Turns each stored action event into packs, reading rows into the shared ActionEvent
     * instance; returns false, with everything rolled back, if anything throws.
     */
    public final boolean processPending(JSONObject header) {
        ActionEvent actionEvent = (ActionEvent) registry.get(StringDecoder.decode(""));
        ActivityTable activityTable = (ActivityTable) registry.get(StringDecoder.decode(""));
        TaskRecord taskRecord = (TaskRecord) registry.get(StringDecoder.decode(""));
        PageEvent pageEvent = (PageEvent) registry.get(StringDecoder.decode(""));
        PageEventRecord pageEventRecord = (PageEventRecord) registry.get(StringDecoder.decode(""));
        CustomEvent customEvent = (CustomEvent) registry.get(StringDecoder.decode(""));
        EncryptedPack encryptedPack = (EncryptedPack) registry.get(StringDecoder.decode(""));
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.helper.getWritableDatabase();
            database.beginTransaction();
            cursor = database.rawQuery(StringDecoder.decode(""), null);
            JSONObject packHeader = header;
            long maxTime = Long.MIN_VALUE;
            long minTime = Long.MAX_VALUE;
            while (cursor.moveToNext()) {
                actionEvent.fromCursor(cursor);
                // Rows whose session id equals EventDispatcher.getAppId() are skipped and do not
                // move minTime or maxTime.
                if (TextUtils.equals(actionEvent.sessionId, EventDispatcher.getAppId())) {
                    continue;
                }
                // A stored event whose values differ from the current ones gets its own copy of the header
                if (!TextUtils.equals(actionEvent.label, this.appInfo.getDeviceIdWithRetry()) || actionEvent.duration != this.appInfo.getAppIdWithRetry()) {
                    // The copy takes all of packHeader and then overwrites two keys with the
                    // stored label and duration; packHeader is not reset per row, so later rows
                    // start from this copy.
                    JSONObject merged = new JSONObject();
                    CommonUtils.mergeJson(merged, packHeader);
                    merged.put(StringDecoder.decode(""), actionEvent.label);
                    merged.put(StringDecoder.decode(""), actionEvent.duration);
                    packHeader = merged;
                }
                // minTime and maxTime only serve as the guard before the final statement: they
                // leave their sentinels once any row is not skipped.
                if (actionEvent.timestamp < minTime) {
                    minTime = actionEvent.timestamp;
                }
                if (actionEvent.timestamp > maxTime) {
                    maxTime = actionEvent.timestamp;
                }
                // Must run before the pack is set up, since it also fills activityTable, which the
                // pack carries when task rows of unknown length exist.
                JSONArray actionEvents = queryActionEvents(actionEvent, activityTable, taskRecord, database);
                EventRecord[] records = {pageEventRecord, pageEvent, customEvent};
                JSONArray[] arrays = new JSONArray[3];
                int index = fillArrays(records, 0, database, actionEvent.sessionId, arrays);
                // With such task rows the pack carries activityTable and those rows; otherwise the
                // event is marked sent and carried itself. Either way the first batch of
                // page-record, page and custom rows comes along.
                if (actionEvents.length() > 0) {
                    encryptedPack.setup(actionEvent.timestamp, packHeader, null, activityTable, actionEvents, arrays[0], arrays[1], arrays[2]);
                } else {
                    actionEvent.sent = true;
                    encryptedPack.setup(actionEvent.timestamp, packHeader, actionEvent, null, null, arrays[0], arrays[1], arrays[2]);
                }
                if (DebugLog.enabled) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(actionEvents.length() <= 0);
                    sb.append(StringDecoder.decode(""));
                    sb.append(actionEvent.sessionId);
                    DebugLog.write();
                }
                String table = StringDecoder.decode("");
                contentValues = encryptedPack.toContentValues(contentValues);
                database.insert(table, null, contentValues);
                // Later batches for the same session reuse the event's timestamp and header but
                // carry no event or activity.
                while (index < 3) {
                    index = fillArrays(records, index, database, actionEvent.sessionId, arrays);
                    if (arrays[0] == null && arrays[1] == null && arrays[2] == null) {
                        continue;
                    }
                    encryptedPack.setup(actionEvent.timestamp, packHeader, null, null, null, arrays[0], arrays[1], arrays[2]);
                    String packTable = StringDecoder.decode("");
                    contentValues = encryptedPack.toContentValues(contentValues);
                    database.insert(packTable, null, contentValues);
                }
            }
            // Runs only if at least one row was not skipped.
            if (minTime != Long.MAX_VALUE && maxTime != Long.MIN_VALUE) {
                database.execSQL(StringDecoder.decode(""), new String[]{});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.writeError();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
        }
        return true;
    }

    /**
     * Encrypts the pack's timed JSON with AppLog.toEncryptByte and sends it to the URL built from
     * the context and the app's valid header; any status but 200 counts as failure.
     */
    public final boolean sendPack(Context context, EncryptedPack encryptedPack) {
        return NetworkUtils.sendRequest(new String[]{EventUrlBuilder.buildSuccRateUrl(context, appInfo.getValidHeader())}, AppLog.toEncryptByte(encryptedPack.toJsonWithTime().toString())) == 200;
    }

    /**
     * Gathers every count row into one pack and returns the largest row timestamp seen, or 0 when
     * there are no rows or the read fails first; setup is only called once all rows were read.
     */
    public final long flushCounts(JSONObject header, EncryptedPack encryptedPack) {
        CountTable countTable = (CountTable) registry.get(CountTable.tableName);
        JSONArray array = new JSONArray();
        SQLiteDatabase database = null;
        // One PageEvent is reused for all rows: its params are replaced by each row's JSON and its
        // own JSON is appended, so array gets one entry per count row.
        PageEvent pageEvent = new PageEvent(StringDecoder.decode(""), true, null);
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        long maxTime = 0L;
        try {
            database = this.helper.getWritableDatabase();
            database.beginTransaction();
            long limit = SamplingToggle.getLimit();
            Cursor cursor = database.rawQuery(selectAllSql, new String[0]);
            while (cursor.moveToNext()) {
                countTable.fromCursor(cursor);
                JSONObject jsonWithTime = countTable.toJsonWithTime();
                pageEvent.params = jsonWithTime.toString();
                // Session stats, when present, add their header fields to each entry.
                if (EventDispatcher.getSessionStats() != null) {
                    EventDispatcher.getSessionStats().fillHeader(pageEvent);
                }
                if (countTable.timestamp > maxTime) {
                    maxTime = countTable.timestamp;
                }
                sb.append(jsonWithTime.toString());
                sb.append(StringDecoder.decode(""));
                array.put(pageEvent.toJsonWithTime());
            }
            sb.append(StringDecoder.decode(""));
            cursor.close();
            if (DebugLog.enabled) {
                StringBuilder sb2 = new StringBuilder(StringDecoder.decode(""));
                sb2.append(sb.toString());
                DebugLog.write();
            }
            // The entries go in the middle slot, the one saveActionEvent fills from the page
            // table, and the other two slots stay null.
            encryptedPack.setup(System.currentTimeMillis(), header, null, null, null, null, array, null);
            // The transaction only covers the read; nothing is written here.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.writeError();
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
        }
        return maxTime;
    }

    // Fills the arrays from the tables in order, at most 200 entries per batch, and returns the index to resume from.
    private static int fillArrays(EventRecord[] records, int index, SQLiteDatabase database, String sessionId, JSONArray[] arrays) {
        // Slots before the resume point went out in the previous pack, so they are cleared and not
        // sent twice; the slot at index and any reached after it get fresh queries.
        for (int i = 0; i < index; i++) {
            arrays[i] = null;
        }
        // Example: 50 page-record rows leave 150 and index moves to 1; 150 page rows leave 0, so 1
        // is returned. The next call clears arrays[0] and queries the page table again with room
        // for 200; 30 page rows and 10 custom rows leave 160, and 3 is returned.
        int remaining = 200;
        while (remaining > 0 && index < 3) {
            arrays[index] = queryRecords(database, records[index], sessionId, remaining);
            remaining -= arrays[index].length();
            // index only advances while the batch still has room, so a table that exactly fills it
            // is queried again on the next call.
            if (remaining > 0) {
                index++;
            }
        }
        return index;
    }

    /**
     * Reads up to limit rows of the record's table for the session into JSON. If any row had a
     * positive timestamp, it then runs a statement built from the table name, session id and the
     * highest timestamp read.
     */
    private static JSONArray queryRecords(SQLiteDatabase database, EventRecord record, String sessionId, int limit) {
        JSONArray array = new JSONArray();
        long maxTime = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecoder.decode("") + record.getEventName() + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + sessionId + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + limit, null);
            while (cursor.moveToNext()) {
                record.fromCursor(cursor);
                if (DebugLog.enabled) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(sessionId);
                    sb.append(StringDecoder.decode(""));
                    sb.append(record);
                    DebugLog.write();
                }
                // Each row is converted right after fromCursor, since the next row overwrites the
                // shared record.
                array.put(record.toJsonWithTime());
                if (record.timestamp > maxTime) {
                    maxTime = record.timestamp;
                }
            }
            if (maxTime > 0) {
                database.execSQL(StringDecoder.decode("") + record.getEventName() + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + sessionId + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + maxTime);
            }
        } catch (Throwable e) {
            DebugLog.writeError();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(record);
        sb.append(StringDecoder.decode(""));
        sb.append(array.length());
        sb.append(StringDecoder.decode(""));
        sb.append(maxTime);
        DebugLog.write();
        return array;
    }

    /**
     * Reads the session's task rows. Rows of unknown length are returned as JSON, the lengths of
     * the others are summed, and if any row was found a statement is run with the session id.
     */
    private static JSONArray queryActionEvents(ActionEvent actionEvent, ActivityTable activityTable, TaskRecord taskRecord, SQLiteDatabase database) {
        String[] args = {actionEvent.sessionId};
        boolean found = false;
        JSONArray array = new JSONArray();
        long totalLength = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringDecoder.decode(""), args);
            while (cursor.moveToNext()) {
                taskRecord.fromCursor(cursor);
                if (DebugLog.enabled) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(args);
                    sb.append(StringDecoder.decode(""));
                    sb.append(taskRecord);
                    DebugLog.write();
                }
                if (taskRecord.isUnknownLength()) {
                    array.put(taskRecord.toJsonWithTime());
                } else {
                    totalLength += taskRecord.totalLength;
                }
                found = true;
            }
            if (found) {
                database.execSQL(StringDecoder.decode(""), args);
            }
        } catch (Throwable e) {
            DebugLog.writeError();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // activityTable is only filled when there is something to send; otherwise it keeps the
        // values of its previous use and the caller sends the action event instead.
        if (array.length() > 0) {
            // The duration is at least 1000: a sum of 300 becomes 1000, and with timestamp 5000
            // endTime is (5000 + 1000) / 1000 = 6, rounded down by integer division.
            if (totalLength <= 1000) {
                totalLength = 1000;
            }
            activityTable.duration = totalLength;
            activityTable.sessionId = actionEvent.sessionId;
            activityTable.timestamp = actionEvent.timestamp;
            activityTable.endTime = (actionEvent.timestamp + totalLength) / 1000;
            // Each filled activity takes a new sequence number from SessionManager.
            activityTable.recordId = SessionManager.nextSeq();
            activityTable.referrer = actionEvent.referrer;
            activityTable.extraInfo = actionEvent.extraInfo;
        }
        if (DebugLog.enabled) {
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            sb.append(activityTable);
            sb.append(StringDecoder.decode(""));
            sb.append(array.length());
            DebugLog.write();
        }
        return array;
    }

    @NonNull
    public final ArrayList<EncryptedPack> loadPacks() {
        ArrayList<EncryptedPack> packs = new ArrayList<>();
        EncryptedPack encryptedPack = (EncryptedPack) registry.get(StringDecoder.decode(""));
        Cursor cursor = null;
        try {
            cursor = this.helper.getWritableDatabase().rawQuery(StringDecoder.decode(""), null);
            while (cursor.moveToNext()) {
                // copy() is taken from the previous entry, or from the template for the first row,
                // before fromCursor fills it.
                encryptedPack = (EncryptedPack) encryptedPack.copy();
                encryptedPack.fromCursor(cursor);
                packs.add(encryptedPack);
            }
        } catch (Throwable e) {
            DebugLog.writeError();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        new StringBuilder(StringDecoder.decode("")).append(packs.size()).append(StringDecoder.decode("")).append(packs);
        DebugLog.write();
        return packs;
    }

    /**
     * Sorts sent and unsent packs by dataVersion, used here as a retry number, tallies their
     * contents per category and writes all of it in one transaction. Both lists change in place:
     * packs past the retry limit move from failedPacks to finishedPacks, and each remaining failed
     * pack's dataVersion goes up by one.
     */
    public final void updatePacks(ArrayList<EncryptedPack> finishedPacks, ArrayList<EncryptedPack> failedPacks) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(finishedPacks);
        sb.append(StringDecoder.decode(""));
        sb.append(failedPacks);
        DebugLog.write();
        SQLiteDatabase database = null;
        HashMap<String, Integer> legacyHm = new HashMap<>();
        HashMap<Integer, HashMap<String, Integer>> countHm = new HashMap<>();
        HashMap<String, Integer> deleteHm = new HashMap<>();
        HashMap<String, Integer> updateHm = new HashMap<>();
        HashMap<String, Integer> retryHm = new HashMap<>();
        if (finishedPacks.size() > 0) {
            for (int i = 0; i < finishedPacks.size(); i++) {
                EncryptedPack encryptedPackage = finishedPacks.get(i);
                // Finished packs at dataVersion 0 are counted with sampling on; all others are
                // counted in full.
                if (encryptedPackage.dataVersion == 0) {
                    countFields(encryptedPackage, legacyHm, true);
                } else {
                    countFields(encryptedPackage, updateHm, false);
                }
            }
        }
        Iterator<EncryptedPack> it = failedPacks.iterator();
        while (it.hasNext()) {
            EncryptedPack pack = it.next();
            if (pack.dataVersion == 0) {
                // Failed packs at dataVersion 0 are grouped by their count field, and each group
                // is later written with that count as its category.
                HashMap<String, Integer> hashMap = countHm.get(pack.count);
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                    countHm.put(pack.count, hashMap);
                }
                countFields(pack, hashMap, false);
            } else if (pack.dataVersion + 1 > 5) {
                // Packs that failed too often are dropped together with the finished ones
                countFields(pack, deleteHm, false);
                // The limit is hit at dataVersion 5 or more: a pack at 4 is retried and becomes 5,
                // and its next failure lands here.
                finishedPacks.add(pack);
                // Removing through the iterator lets the pack leave failedPacks during this loop
                // without a ConcurrentModificationException.
                it.remove();
            } else {
                countFields(pack, retryHm, false);
            }
        }
        try {
            database = this.helper.getWritableDatabase();
            database.beginTransaction();
            // Runs once per finished pack, including those just moved from failedPacks.
            for (EncryptedPack encryptedPack : finishedPacks) {
                database.execSQL(StringDecoder.decode(""), new String[]{});
            }
            for (EncryptedPack encryptedPack : failedPacks) {
                long timestamp = encryptedPack.timestamp;
                // The raised retry number is stored on the pack and put into the statement along
                // with the pack's timestamp; dataVersion 2 becomes 3.
                int retries = ++encryptedPack.dataVersion;
                database.execSQL(StringDecoder.decode("") + retries + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + timestamp);
            }
            // Counts are written in the same transaction, and insertCounts catches nothing, so a
            // failed count write also rolls back the pack statements.
            for (Integer num : countHm.keySet()) {
                insertCounts(countHm.get(num), database, String.valueOf(num));
            }
            insertCounts(legacyHm, database, StringDecoder.decode(""));
            insertCounts(updateHm, database, StringDecoder.decode(""));
            insertCounts(deleteHm, database, StringDecoder.decode(""));
            insertCounts(retryHm, database, StringDecoder.decode(""));
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            DebugLog.writeError();
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
        }
    }

    /**
     * Adds entry counts from the arrays in the pack's decompressed JSON. The three plain arrays
     * store their length with put, replacing any earlier value for that key. Grouped and named
     * arrays add one per entry, under keys taken from each entry.
     */
    private static void countFields(EncryptedPack encryptedPack, HashMap<String, Integer> counts, boolean sample) {
        String payload = encryptedPack.decompressPayload();
        try {
            JSONObject json = new JSONObject(payload);
            JSONArray first = json.optJSONArray(StringDecoder.decode(""));
            JSONArray second = json.optJSONArray(StringDecoder.decode(""));
            // Sampling only applies to packs missing both of the first two arrays. A roll from 1
            // to 100 above AppLog.getSuccRate() skips the pack: with a rate of 30, a roll of 45
            // counts nothing and a roll of 30 counts everything.
            if (sample && first == null && second == null) {
                int roll = (int) (Math.random() * 100.0d) + 1;
                if (roll > AppLog.getSuccRate()) {
                    if (DebugLog.enabled) {
                        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                        sb.append(AppLog.getSuccRate());
                        sb.append(StringDecoder.decode(""));
                        sb.append(roll);
                        DebugLog.write();
                        return;
                    }
                    return;
                }
            }
            if (first != null && first.length() > 0) {
                counts.put(StringDecoder.decode(""), first.length());
            }
            if (second != null && second.length() > 0) {
                counts.put(StringDecoder.decode(""), second.length());
            }
            JSONArray third = json.optJSONArray(StringDecoder.decode(""));
            if (third != null && third.length() > 0) {
                counts.put(StringDecoder.decode(""), third.length());
            }
            JSONArray grouped = json.optJSONArray(StringDecoder.decode(""));
            if (grouped != null && grouped.length() > 0) {
                for (int i = 0; i < grouped.length(); i++) {
                    JSONObject entry = grouped.getJSONObject(i);
                    // The key joins two string fields of the entry, so entries with the same pair
                    // of values share one count.
                    String key = entry.optString(StringDecoder.decode("IUtf")) + entry.optString(StringDecoder.decode(""));
                    Integer num = counts.get(key);
                    counts.put(key, num == null ? 1 : num.intValue() + 1);
                }
            }
            JSONArray named = json.optJSONArray(StringDecoder.decode(""));
            if (named != null && named.length() > 0) {
                for (int i2 = 0; i2 < named.length(); i2++) {
                    String key = named.getJSONObject(i2).optString(StringDecoder.decode(""));
                    Integer num2 = counts.get(key);
                    counts.put(key, num2 == null ? 1 : num2.intValue() + 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each counted key under category, but only when there is something to write and
     * SamplingToggle is on. A key with an existing row goes through updateCountSql; otherwise a
     * new CountTable row holds key, category and count.
     */
    private static void insertCounts(HashMap<String, Integer> counts, SQLiteDatabase database, String category) {
        if (counts != null && counts.size() != 0 && SamplingToggle.isEnabled()) {
            ContentValues contentValues = null;
            for (String key : counts.keySet()) {
                // The lookup is run anew for each key, and its cursor is closed at the end of each
                // pass.
                Cursor cursor = database.rawQuery(existingRowQuery, new String[0]);
                Integer count = counts.get(key);
                if (DebugLog.enabled) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(key);
                    sb.append(StringDecoder.decode(""));
                    sb.append(category);
                    sb.append(StringDecoder.decode(""));
                    sb.append(count);
                    sb.append(StringDecoder.decode(""));
                    sb.append(SamplingToggle.getLimit());
                    DebugLog.write();
                }
                if (cursor.moveToNext()) {
                    int current = cursor.getInt(8);
                    database.execSQL(updateCountSql, new String[0]);
                } else {
                    CountTable countTable = new CountTable(key, category, count.intValue());
                    String table = CountTable.tableName;
                    contentValues = countTable.toContentValues(contentValues);
                    database.insert(table, null, contentValues);
                }
                cursor.close();
            }
        }
    }

    /**
     * Inserts a batch of records, each into the table named by its event name, in one transaction
     * so that a failure keeps none of them.
     */
    public final void insertRecords(@NonNull ArrayList<EventRecord> records) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(records.toString());
        DebugLog.write();
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = null;
            for (EventRecord record : records) {
                String table = record.getEventName();
                contentValues = record.toContentValues(contentValues);
                database.insert(table, null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            // The whole batch size is counted, since the rollback discards every insert of this
            // batch.
            insertedCount += records.size();
            DebugLog.writeError();
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                    DebugLog.writeError();
                }
            }
        }
    }

    /**
     * Schema version 29; a database at any other version goes through onUpgrade, directly or via
     * onDowngrade, which rebuilds the tables with onCreate.
     */
    public static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(@Nullable Context context, @Nullable String name) {
            super(context, name, null, 29);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            try {
                database.beginTransaction();
                for (EventRecord record : registry.values()) {
                    String createSql = record.describeFields();
                    if (createSql != null) {
                        database.execSQL(createSql);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                DebugLog.writeError();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            sb.append(oldVersion);
            sb.append(StringDecoder.decode(""));
            sb.append(newVersion);
            DebugLog.writeUpgrade();
            try {
                database.beginTransaction();
                for (EventRecord record : registry.values()) {
                    database.execSQL(StringDecoder.decode("") + record.getEventName());
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                DebugLog.writeUpgradeError();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DebugLog.writeError();
                }
            }
            onCreate(database);
        }

        @Override
        public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // A lower stored version is handled exactly like a higher one.
            onUpgrade(database, oldVersion, newVersion);
        }
    }
}
