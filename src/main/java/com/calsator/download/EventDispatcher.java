package com.calsator.download;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.collector.Collector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class EventDispatcher
        implements Handler.Callback,
        Comparator {
    public DeviceInfoStore config;
    public HeaderBuilder eventStore;
    public SessionManager sessionStats;
    private boolean autoActiveRequested;
    private static EventDispatcher instance;

    private final ArrayList<EventRecord> pendingEvents = new ArrayList<EventRecord>(32);
    public Application app;
    public Handler handler;
    private Handler workHandler;
    public EventCache uploader;
    private AbConfigTask dataSyncTask;

    private EventDispatcher() {
    }

    public static void flushEvents() {
        if (instance != null) {
            instance.dispatchEvents(null);
        }
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public static String getAppId() {
        return EventDispatcher.getSessionStats().sessionId;
    }

    public static SessionManager getSessionStats() {
        if (EventDispatcher.instance != null) {
            return EventDispatcher.instance.sessionStats;
        }
        DebugLog.logError();
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                DebugLog.verbose = config.idPrefs.getBoolean(StringDecoder.decode(""), false);
                if (!eventStore.collectHeader()) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000L);
                    EventQueue.flush();
                    return true;
                }
                if (config.isMainProcess()) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(""));
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper(), this);
                    workHandler.sendEmptyMessage(2);
                    if (pendingEvents.size() > 0) {
                        handler.removeMessages(4);
                        handler.sendEmptyMessageDelayed(4, 1000L);
                    }
                    StringDecoder.decode("");
                    DebugLog.logEvent();
                }
                EventQueue.flush();
                return true;
            }
            case 2: {
                final ArrayList<TimedTask> tasks = new ArrayList<TimedTask>(4);
                tasks.add(new RegisterTask(app, eventStore, sessionStats));
                tasks.add(new ConfigFetchTask(app, eventStore, config));
                tasks.add(new ReportTask2(app, eventStore, uploader));
                tasks.add(new EventUploader(app, uploader, config, eventStore));
                for (final TimedTask task : tasks) {
                    final long delay = task.computeDelay();
                    if (delay < 864000000L) {
                        workHandler.sendMessageDelayed(handler.obtainMessage(6, (Object) task), delay);
                    }
                }
                scheduleTasks();
                return true;
            }
            case 4: {
                dispatchEvents(null);
                return true;
            }
            case 5: {
                dispatchEvents((String[]) msg.obj);
                return true;
            }
            case 6: {
                final TimedTask task2 = (TimedTask) msg.obj;
                if (task2.cancelled) {
                    return true;
                }
                final long delay2 = task2.computeDelay();
                if (delay2 < 864000000L) {
                    workHandler.sendMessageDelayed(handler.obtainMessage(6, (Object) task2), delay2);
                }
                scheduleTasks();
                return true;
            }
            case 7: {
                synchronized (pendingEvents) {
                    final ArrayList<EventRecord> pendingEvents = this.pendingEvents;
                    if (SessionManager.launchMarker == null) {
                        SessionManager.launchMarker = new SessionManager.LaunchEvent();
                    }
                    SessionManager.launchMarker.timestamp = System.currentTimeMillis();
                    pendingEvents.add(SessionManager.launchMarker);
                }
                dispatchEvents(null);
                return true;
            }
        }
        DebugLog.logError();
        return true;
    }

    private void scheduleTasks() {
        if (this.config.isFirstLaunch()) {
            if (this.dataSyncTask == null) {
                this.dataSyncTask = new AbConfigTask(this.app, this.eventStore, this.config);
                this.workHandler.obtainMessage(6, (Object) this.dataSyncTask).sendToTarget();
            }
        } else if (this.dataSyncTask != null) {
            this.dataSyncTask.cancelled = true;
            this.dataSyncTask = null;
        }
    }

    public final boolean triggerUpload() {
        this.autoActiveRequested = true;
        ActivateTask task = new ActivateTask(this.app, this.eventStore);
        if (this.workHandler != null) {
            this.workHandler.obtainMessage(6, (Object) task).sendToTarget();
            return true;
        }
        return false;
    }

    private void dispatchEvents(String[] queuedEvents) {
        ArrayList<EventRecord> eventList;
        synchronized (pendingEvents) {
            eventList = (ArrayList<EventRecord>) pendingEvents.clone();
            pendingEvents.clear();
        }
        if (queuedEvents != null) {
            eventList.ensureCapacity(eventList.size() + queuedEvents.length);
            for (String eventJson : queuedEvents) {
                eventList.add(EventRecord.fromJson(eventJson));
            }
        }
        if (eventList.size() > 0) {
            if (config.isMainProcess()) {
                Collections.sort(eventList, this);
                ArrayList<EventRecord> processedList = new ArrayList<EventRecord>(eventList.size());
                Iterator<EventRecord> iterator = eventList.iterator();
                boolean hasTaskRecord = false;
                boolean taskRecordPresent = false;
                while (iterator.hasNext()) {
                    EventRecord event = iterator.next();
                    if (sessionStats.addRecord(event, processedList)) {
                        scheduleFollowUp();
                    }
                    if (event instanceof TaskRecord) {
                        hasTaskRecord = SessionManager.isUnknownLength(event);
                        taskRecordPresent = true;
                    }
                }
                if (taskRecordPresent) {
                    if (hasTaskRecord) {
                        handler.removeMessages(7);
                    } else {
                        handler.sendEmptyMessageDelayed(7, this.config.getRequestTimeout());
                    }
                }
                uploader.insertRecords(processedList);
                if (!(this.autoActiveRequested || !this.sessionStats.started || this.workHandler == null || !AppLog.getAutoActiveState())) {
                    this.triggerUpload();
                }
                return;
            }
            // 非主进程处理
            Intent collectorIntent = new Intent(this.app, Collector.class);
            String[] jsonArray = new String[eventList.size()];
            int totalLength = 0;
            for (int i = 0; i < jsonArray.length; i++) {
                jsonArray[i] = eventList.get(i).toJson().toString();
                totalLength += jsonArray[i].length();
            }
            if (totalLength >= 307200) {
                DebugLog.logError();
            }
            collectorIntent.putExtra(StringDecoder.decode(""), jsonArray);
            try {
                this.app.sendBroadcast(collectorIntent);
            } catch (Exception e) {
                DebugLog.logError();
            }
        }
    }

    private void scheduleFollowUp() {
        if (DebugLog.enabled) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""))
                    .append(sessionStats.sessionId)
                    .append(StringDecoder.decode(""))
                    .append(sessionStats.started);
            DebugLog.flush();
        }
        if (workHandler != null) {
            workHandler.sendMessage(handler.obtainMessage(6, (Object) new ImmediateUploadTask(app, eventStore, uploader)));
            workHandler.sendMessage(handler.obtainMessage(6, (Object) new ImmediateConfigTask(app, uploader, config, eventStore)));
        }
    }

    public static void enqueue(final EventRecord record) {
        final EventDispatcher dispatcher = instance;
        if (dispatcher == null) {
            StringDecoder.decode("");
            DebugLog.logWarning();
            EventQueue.add(record);
            return;
        }
        if (record.timestamp == 0L) {
            DebugLog.logError();
        }
        if (record instanceof CountTable) {
            ((CountTable) record).retryCount = dispatcher.config.getRetryCount();
        }
        int pendingCount;
        synchronized (dispatcher.pendingEvents) {
            pendingCount = dispatcher.pendingEvents.size();
            dispatcher.pendingEvents.add(record);
        }
        if (pendingCount % 10 != 0) {
            return;
        }
        if (dispatcher.handler != null) {
            dispatcher.handler.removeMessages(4);
            dispatcher.handler.sendEmptyMessageDelayed(4, (pendingCount == 0) ? 500L : 250L);
        }
    }

    public static void postEvents(String[] eventJsonArray) {
        EventDispatcher dispatcher = EventDispatcher.instance;
        if (dispatcher == null) {
            new RuntimeException(StringDecoder.decode(""));
            DebugLog.logError();
            return;
        }
        dispatcher.handler.removeMessages(4);
        dispatcher.handler.obtainMessage(5, (Object) eventJsonArray).sendToTarget();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        EventRecord record1 = (EventRecord) lhs;
        EventRecord record2 = (EventRecord) rhs;
        long diff = record1.timestamp - record2.timestamp;
        if (diff < 0L) {
            return -1;
        }
        if (diff > 0L) {
            return 1;
        }
        return 0;
    }
}
