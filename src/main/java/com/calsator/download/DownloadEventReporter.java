package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadEventReporter implements TaskListener3 {
    @Override
    public final void onTaskEvent(c info, boolean completed) {
        if (info == null) {
            return;
        }
        SettingsStore settings = SettingsStore.get(info.ނ());
        if (settings.getInt(StringDecoder.decode(""), 0) == 0) {
            return;
        }
        int statusCode = info.އ();
        TaskManager.Holder.getInstance().prepare();
        DownloadTask task = TaskManager.Holder.getInstance().getTask(info);
        if (task == null) {
            ErrorLogger.reportCurrentStack();
            return;
        }
        JSONObject eventData = (task != null && task.json != null) ? task.json : new JSONObject();
        try {
            eventData.put(StringDecoder.decode(""), info.ނ());
            eventData.put(StringDecoder.decode(""), info.ؠ);
            eventData.put(StringDecoder.decode(""), info.ށ);
            eventData.put(StringDecoder.decode(""), info.ޱ);
            eventData.put(StringDecoder.decode(""), statusCode);
            eventData.put(StringDecoder.decode(""), info.ގ());
            eventData.put(StringDecoder.decode(""), info.ޣ);
            eventData.put(StringDecoder.decode(""), info.ބ ? 1 : 0);
            eventData.put(StringDecoder.decode(""), info.ޢ);
            eventData.put(StringDecoder.decode(""), completed ? 1 : 0);
            eventData.put(StringDecoder.decode(""), info.ޣ());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.Holder.ensureStarted();
        String category = StringDecoder.decode("");
        EventReporter.report(category, StringDecoder.decode(""), eventData, task);
    }
}
