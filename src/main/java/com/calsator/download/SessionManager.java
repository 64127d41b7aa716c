package com.calsator.download;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public final class SessionManager {

    private static long idCounter;

    String sessionId;
    private long sessionStartTime = -1;
    volatile boolean started;
    private long lastEventTime;
    private long pendingTime;
    private final HeaderBuilder header;
    private final DeviceInfoStore config;
    private int sequenceNum;
    private String dayKey;
    private int dayCount;

    private ActionEvent currentSession;

    private TaskRecord lastPageStart;
    private TaskRecord lastPageEnd;

    public SessionManager(HeaderBuilder header, DeviceInfoStore config) {
        this.header = header;
        this.config = config;
    }

    final synchronized ActionEvent getCurrentSession() {
        return currentSession;
    }

    final synchronized Bundle buildSessionExtras(long timestamp, @SuppressWarnings("SameParameterValue") long interval) {
        Bundle bundle = null;
        if (config.config.isPlayEnable()) {
            boolean start = isActive();

            if (start && (timestamp - lastEventTime > interval)) {
                bundle = new Bundle();

                bundle.putInt(StringDecoder.decode(""), dayCount);
                bundle.putInt(StringDecoder.decode(""), ++sequenceNum);
                bundle.putLong(StringDecoder.decode(""), (timestamp - lastEventTime) / 1000L);
                bundle.putString(StringDecoder.decode(""), EventRecord.formatTime(sessionStartTime));

                lastEventTime = timestamp;
            }
        }

        return bundle;
    }

    final boolean isActive() {
        return started && pendingTime == 0;
    }

    private synchronized void startSession(EventRecord record, ArrayList<EventRecord> list, boolean activate) {
        long timestamp = record instanceof LaunchEvent ? -1 : record.timestamp;
        sessionId = UUID.randomUUID().toString();
        idCounter = 10000L;
        sessionStartTime = timestamp;
        started = activate;
        pendingTime = 0L;
        if (DebugLog.enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("")).append(sessionId).append(StringDecoder.decode("")).append(activate).append(StringDecoder.decode("")).append(record);
            DebugLog.log();
        }

        if (activate) {
            Calendar calendar = Calendar.getInstance();
            String curDay = "" + calendar.get(1) + calendar.get(2) + calendar.get(5);
            if (TextUtils.isEmpty(dayKey)) {
                dayKey = config.statePrefs.getString(StringDecoder.decode(""), "");
                dayCount = config.statePrefs.getInt(StringDecoder.decode(""), 0);
            }
            if (!curDay.equals(dayKey)) {
                dayKey = curDay;
                dayCount = 1;
            } else {
                dayCount++;
            }
            config.statePrefs.edit().putString(StringDecoder.decode(""), dayKey).putInt(StringDecoder.decode(""), dayCount).apply();
            sequenceNum = 0;
        }

        if (timestamp != -1) {
            ActionEvent event = new ActionEvent();
            event.sessionId = sessionId;
            event.recordId = nextSeq();
            event.timestamp = sessionStartTime;
            event.label = header.getDeviceIdWithRetry();
            event.duration = header.getAppIdWithRetry();
            if (config.isFirstLaunch()) {
                event.referrer = AppLog.getAbConfigVersion();
                event.extraInfo = AppLog.getAbSDKVersion();
            }
            list.add(event);
            currentSession = event;

            if (DebugLog.enabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode("")).append(currentSession.sessionId).append(StringDecoder.decode("")).append(activate);
                DebugLog.log();
            }
        }
    }

    public static boolean isUnknownLength(EventRecord record) {
        if (record instanceof TaskRecord) {
            return ((TaskRecord) record).isUnknownLength();
        }
        return false;
    }

    final boolean addRecord(EventRecord record, ArrayList<EventRecord> list) {
        boolean isPage = record instanceof TaskRecord;
        boolean startSession = isUnknownLength(record);
        boolean ret = false;

        if (sessionStartTime == -1) {
            startSession(record, list, isUnknownLength(record));
            ret = true;
        } else if (started) {
            if (pendingTime != 0L && record.timestamp > pendingTime + config.getRequestTimeout()) {
                startSession(record, list, startSession);
                ret = true;
            } else if (sessionStartTime > record.timestamp + 7200_000L) {
                startSession(record, list, startSession);
                ret = true;
            }
        } else {
            if (startSession) {
                startSession(record, list, true);
                ret = true;
            } else if (pendingTime != 0L && record.timestamp > pendingTime + config.getRequestTimeout()) {
                startSession(record, list, startSession);
                ret = true;
            } else if (sessionStartTime > record.timestamp + 7200_000L) {
                startSession(record, list, startSession);
                ret = true;
            }
        }

        if (isPage) {
            TaskRecord pageEvent = (TaskRecord) record;
            if (pageEvent.isUnknownLength()) {
                lastEventTime = record.timestamp;
                pendingTime = 0;

                list.add(record);

                if (TextUtils.isEmpty(pageEvent.extra)) {
                    if (lastPageEnd != null && (pageEvent.timestamp - lastPageEnd.timestamp - lastPageEnd.totalLength) < 500) {
                        pageEvent.extra = lastPageEnd.url;
                    } else {
                        if (lastPageStart != null && (pageEvent.timestamp - lastPageStart.timestamp - lastPageStart.totalLength) < 500) {
                            pageEvent.extra = lastPageStart.url;
                        }
                    }
                }
            } else {
                Bundle bundle = buildSessionExtras(record.timestamp, 0);
                if (bundle != null) {
                    AppLog.onEventV3(StringDecoder.decode(""), bundle);
                }

                lastEventTime = 0;
                pendingTime = pageEvent.timestamp;

                list.add(record);

                if (pageEvent.containsMarker()) {
                    lastPageStart = pageEvent;
                } else {
                    lastPageEnd = pageEvent;
                    lastPageStart = null;
                }
            }
        } else if (!(record instanceof LaunchEvent)) {
            list.add(record);
        }

        fillHeader(record);

        return ret;
    }

    public final void fillHeader(EventRecord record) {
        if (record != null) {
            record.tag = header.getExtraValue();
            record.sessionId = sessionId;
            record.recordId = nextSeq();

            if (config.isFirstLaunch()) {
                record.referrer = AppLog.getAbConfigVersion();
                record.extraInfo = AppLog.getAbSDKVersion();
            }
        }
    }

    public static long nextSeq() {
        return ++idCounter;
    }

    static final class LaunchEvent extends ActivityTable {
        LaunchEvent() {}
    }

    static LaunchEvent launchMarker;
}
