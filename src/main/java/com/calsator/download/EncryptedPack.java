package com.calsator.download;

import static com.calsator.download.StringDecoder.decode;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.util.TTEncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pack of header, launch event, session, pages, events and crashes,
 * stored encrypted in the database.
 */
public final class EncryptedPack extends EventRecord {
    private JSONObject header;
    private JSONArray eventArray;
    private ActionEvent launchEvent;
    private ActivityTable session;
    private JSONArray pages;
    private JSONArray events;
    private JSONArray crashes;

    public int count;
    public byte[] payload;
    int dataVersion;

    public final void setup(long id, final JSONObject header, final ActionEvent launchEvent, final ActivityTable session,
                      final JSONArray events, final JSONArray pages, final JSONArray allEvents, final JSONArray crashes) {
        this.timestamp = id;
        this.header = header;
        this.launchEvent = launchEvent;
        this.session = session;
        if (decode("").contains(decode("")) ||
                decode("").contains(decode(""))) {
            this.eventArray = null;
        } else {
            this.eventArray = events;
        }
        this.pages = pages;
        this.events = allEvents;
        this.crashes = crashes;
    }

    @Override
    protected final String[] fieldNames() {
        return new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
    }

    @NonNull
    @Override
    public final EventRecord fromCursor(@NonNull final Cursor cursor) {
        timestamp = cursor.getLong(0);
        payload = cursor.getBlob(1);
        dataVersion = cursor.getInt(2);
        header = null;
        launchEvent = null;
        session = null;
        eventArray = null;
        pages = null;
        events = null;
        crashes = null;
        return this;
    }

    @Override
    protected final void fillContentValues(@NonNull final ContentValues values) {
        values.put(decode(""), System.currentTimeMillis());
        final byte[] encrypted = AppLog.toEncryptByte(toJsonWithTime().toString());
        values.put(decode(""), encrypted);
    }

    /**
     * Decrypts and decompresses the payload when enabled and returns it as a string,
     * or null on an I/O failure.
     */
    public final String decompressPayload() {
        InputStream sendByteIn = null;
        ByteArrayOutputStream sendByteOut = null;
        try {
            if (AppLog.getEncryptAndCompress()) {
                payload = TTEncryptUtils.ؠ(payload, payload.length);
                sendByteIn = new GZIPInputStream(new ByteArrayInputStream(payload));
            } else {
                sendByteIn = new ByteArrayInputStream(payload);
            }
            byte[] buffer = new byte[8192];
            int nAvailable;
            sendByteOut = new ByteArrayOutputStream();
            while ((nAvailable = sendByteIn.read(buffer)) != -1) {
                sendByteOut.write(buffer, 0, nAvailable);
            }
            String messageJson = sendByteOut.toString();
            return messageJson;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (sendByteIn != null) {
                    sendByteIn.close();
                }
            } catch (Exception e) {
            }
            try {
                if (sendByteOut != null) {
                    sendByteOut.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void fillJson(@NonNull final JSONObject object) {
        DebugLog.logUnsupported();
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put(decode(""), decode(""));
        object.put(decode(""), header);
        object.put(decode(""), NetworkUtils.version);
        if (launchEvent != null) {
            final JSONArray array = new JSONArray();
            array.put(launchEvent.toJsonWithTime());
            object.put(decode(""), array);
        }
        if (session != null) {
            final JSONObject sessionInfo = session.toJson();
            final int startCount = (eventArray != null) ? eventArray.length() : 0;
            final JSONArray conversionTimes = new JSONArray();
            for (int i = 0; i < startCount; i++) {
                final JSONArray conversionTime = new JSONArray();
                final JSONObject eventObject = new JSONObject(new JSONObject(eventArray.optString(i))
                        .optString(decode("")));
                conversionTime.put(0, eventObject.optString(decode(""), ""));
                conversionTime.put(1, (eventObject.optInt(decode(""), 0) + 999) / 1000);
                conversionTimes.put(conversionTime);
            }

            if (startCount > 0) {
                sessionInfo.put(decode(""), conversionTimes);
            }

            final JSONArray sessionArray = new JSONArray();
            sessionArray.put(sessionInfo);
            object.put(decode(""), sessionArray);
        }
        final int pagesCount = this.pages != null ? this.pages.length() : 0;
        if (pagesCount > 0) {
            object.put(decode(""), this.pages);
        }
        final int eventCount = eventArray != null ? eventArray.length() : 0;
        if (this.events == null) {
            this.events = eventArray;
        } else if (eventCount > 0) {
            for (int i = 0; i < eventCount; i++) {
                this.events.put(eventArray.get(i));
            }
        }
        JSONArray interceptedEvents = this.events;
        int eventCount2 = 0;
        if (interceptedEvents != null) {
            eventCount2 = this.events.length();
        }
        if (eventCount2 > 0) {
            object.put(decode(""), events);
        }
        int crashCount = crashes != null ? crashes.length() : 0;
        if (crashCount > 0) {
            object.put(decode(""), crashes);
        }
        new StringBuilder(decode("")).append(launchEvent != null ? launchEvent : decode(""))
                .append(decode("")).append(session != null ? session : decode(""))
                .append(decode("")).append(eventCount)
                .append(decode("")).append(pagesCount).append(decode("")).append(eventCount2)
                .append(decode("")).append(decode("")).append(crashCount).append(decode(""));
        DebugLog.logBuilt();
        return object;
    }

    @Override
    protected final EventRecord readJson(@NonNull final JSONObject object) {
        DebugLog.logUnsupported();
        return null;
    }

    @NonNull
    @Override
    final String getEventName() {
        return decode("");
    }
}
