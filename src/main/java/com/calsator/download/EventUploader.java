package com.calsator.download;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EventUploader extends TimedTask {

    private final EventCache store;

    private long lastSuccessTime;

    private final DeviceInfoStore config;
    private final HeaderBuilder header;

    private long lastConfigFetchTime;

    private static final long[] cacheTimeout = new long[]{60000L};

    EventUploader(Context context, EventCache store, DeviceInfoStore config,
                         HeaderBuilder header) {
        super(context);
        this.store = store;
        this.config = config;
        this.header = header;
    }

    @Override
    long nextRunTime() {
        long ts = config.getRetryInterval();

        if (ts > 60000L || ts <= 0) {
            ts = 60000L;
        }

        cacheTimeout[0] = ts;
        long ct = ts + lastSuccessTime;

        return ct;
    }

    @Override
    final long[] retryIntervals() {
        return cacheTimeout;
    }

    @Override
    public boolean fetch() {
        if (System.currentTimeMillis() > lastConfigFetchTime + config.getRetryInterval()) {
            JSONObject hd = header.getHeaderWithEncodedId();
            SessionManager ss = EventDispatcher.getSessionStats();
            if (ss != null && hd != null) {
                ActionEvent session = ss.getCurrentSession();
                if (session != null) {
                    store.saveActionEvent(hd, session, ss.started);
                    lastConfigFetchTime = System.currentTimeMillis();
                }
            }
        }

        ArrayList<EncryptedPack> list = store.loadPacks();
        ArrayList<EncryptedPack> succList = new ArrayList<>(list.size());
        ArrayList<EncryptedPack> failList = new ArrayList<>(list.size());

        // Retries the pack kept in the cache while a retry is pending
        JSONObject headerJson = header.getValidHeader();
        if (PackRetryState.shouldRetry()) {
            EncryptedPack cachedPack = (EncryptedPack) EventCache.registry.get(StringDecoder.decode(""));
            long packId = store.flushCounts(headerJson, cachedPack);
            if (packId > 0L) {
                if (store.sendPack(context, cachedPack)) {
                    if (packId > 0L) {
                        new StringBuilder().append(StringDecoder.decode("")).append(packId);
                        DebugLog.log();
                        store.helper.getWritableDatabase().execSQL(EventCache.countSql, new String[]{String.valueOf(packId)});
                    }
                } else {
                    if (DebugLog.enabled) {
                        StringDecoder.decode("");
                        DebugLog.log();
                    }
                    PackRetryState.onRetryFailed();
                }
            } else {
                PackRetryState.onNothingToRetry();
            }
        }

        // Sends the pending event count as its own pack
        if (EventCache.insertedCount > 0) {
            EncryptedPack countPack = new EncryptedPack();
            int count = EventCache.insertedCount;
            CountTable table = new CountTable(StringDecoder.decode(""), StringDecoder.decode(""), count);
            PageEvent event = new PageEvent(StringDecoder.decode(""), true, table.toJson().toString());
            if (EventDispatcher.getSessionStats() != null) {
                EventDispatcher.getSessionStats().fillHeader(event);
            }
            JSONArray array = new JSONArray();
            array.put(event.toJson());
            countPack.setup(System.currentTimeMillis(), store.appInfo.getValidHeader(), null, null, null, null, array, null);
            if (store.sendPack(context, countPack)) {
                EventCache.insertedCount -= count;
            }
        }

        String[] urls = EventUrlBuilder.buildSendUrls(context, header.getValidHeader());
        for (EncryptedPack pack : list) {
            int status = NetworkUtils.sendRequest(urls, pack.payload);
            if (status == 200) {
                succList.add(pack);
            } else {
                pack.count = status;
                failList.add(pack);
            }
        }

        if (succList.size() > 0 || failList.size() > 0) {
            store.updatePacks(succList, failList);
        }

        new StringBuilder().append(StringDecoder.decode("")).append(succList.size()).append(" ").append(list.size());
        DebugLog.logSummary();

        if (succList.size() == list.size()) {
            lastSuccessTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    @Override
    final String tag() {
        return StringDecoder.decode("");
    }

    @Override
    final boolean isEnabled() {
        return true;
    }
}
