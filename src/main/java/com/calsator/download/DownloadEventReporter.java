/*
 * Listener that, on each task update, reports the record's id, file name, URL, first start time,
 * stored status, current and total bytes, Wi-Fi-only flag, chunk count, completion flag and pause
 * count through DownloadEventReporter2. Reporting is opt-in per task: a SettingsStore value of 0,
 * the default, skips it, as does a record DownloadRecordManager does not know.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadEventReporter implements TaskListener3 {
    @Override
    public final void onTaskUpdated(DownloadRecord info, boolean completed) {
        if (info == null) {
            return;
        }
        SettingsStore settings = SettingsStore.get(info.getId());
        if (settings.getInt(StringDecoder.decode(""), 0) == 0) {
            return;
        }
        int statusCode = info.getStoredStatus();
        DownloadRecordManager.InstanceHolder.getInstance().load();
        DownloadTask task = DownloadRecordManager.InstanceHolder.getInstance().getRecordByInfo(info);
        if (task == null) {
            // An unknown record only reports the current stack; no event is sent.
            AppUtils.reportCurrentStack();
            return;
        }
        // Fields go into the record's own json when present, so they stay on that object after the
        // report.
        JSONObject eventData = (task != null && task.json != null) ? task.json : new JSONObject();
        // One JSONException skips the remaining fields, but the partly filled event is still
        // reported.
        try {
            eventData.put(StringDecoder.decode(""), info.getId());
            eventData.put(StringDecoder.decode(""), info.fileName);
            eventData.put(StringDecoder.decode(""), info.url);
            eventData.put(StringDecoder.decode(""), info.firstStartTime);
            eventData.put(StringDecoder.decode(""), statusCode);
            eventData.put(StringDecoder.decode(""), info.getCurrentBytes());
            eventData.put(StringDecoder.decode(""), info.totalBytes);
            eventData.put(StringDecoder.decode(""), info.onlyWifi ? 1 : 0);
            eventData.put(StringDecoder.decode(""), info.chunkCount);
            eventData.put(StringDecoder.decode(""), completed ? 1 : 0);
            eventData.put(StringDecoder.decode(""), info.getPauseCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DownloadEventReporter2.InstanceHolder.getInstance();
        String category = StringDecoder.decode("");
        DownloadEventReporter2.report(category, StringDecoder.decode(""), eventData, task);
    }
}
