/*
 * Collects parameters for one splash ad report and sends them once after a delay. scheduleReport
 * creates the parameter map and queues a ReportTask on the worker thread. Until that task runs,
 * putParam fills the map; calls made before scheduling or after sending are dropped because the
 * map is null. The task builds the nested JSON, passes it to ReportUtil with the ad position and
 * item data, tells SplashReportManager the source tag is finished, and discards the map so another
 * cycle can start.
 */
package com.vivo.mobilead.splash.keys;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.WorkerThread;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdReport {

    /**
     * Null means no report is pending. ConcurrentHashMap lets callers add values while the worker
     * thread reads them, but it rejects null keys and values.
     */
    private ConcurrentHashMap<String, Object> params;
    public String sourceTag;
    public int adPosition;
    public ADItemData adItemData;

    /**
     * An inner class, so it reads the outer fields when it runs and picks up setter calls made
     * during the delay.
     */
    public class ReportTask implements Runnable{

        @Override
        public void run() {
            // The JSON is built here, on the worker thread at send time, so it includes every
            // parameter put before the delay ended.
            ReportUtil.reportSplashAdLink(StringDecryptor.decrypt(""), buildJson(), adPosition, adItemData);
            SplashReportManager.getInstance().finishReport(sourceTag);
            // Nulling the map after sending lets scheduleReport start a new cycle and makes later
            // putParam calls no-ops.
            if(params != null){
                params.clear();
                params = null;
            }
        }
    }

    public void scheduleReport(){
        // A second call while a report is pending queues no extra task.
        if(params != null){
            return;
        }
        params = new ConcurrentHashMap<>();
        // The delay argument is 10 * 1000 = 10000.
        WorkerThread.runOnWorkerThread(new ReportTask(), 10 * 1000);
    }

    public void putParam(String key, Object value){
        if(params != null){
            // A null key or value makes ConcurrentHashMap throw NullPointerException.
            params.put(key,value);
        }
    }


    /**
     * Returns "" when nothing is scheduled or a JSONException occurs; otherwise one object with
     * four sections.
     */
    public String buildJson(){
        JSONObject json = new JSONObject();
        if(params == null){
            return "";
        }
        try {
            //build base
            json.put(ReportKeys.keyAction, params.get(ReportKeys.keyAction));
            json.put(ReportKeys.keyDevice, buildBaseJson());
            json.put(ReportKeys.keyTime, buildDetailJson());
            json.put(ReportKeys.keyExtra, buildExtraJson());

        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    private JSONObject buildBaseJson() throws JSONException {
        JSONObject object = new JSONObject();
        if(params == null){
            return object;
        }
        // Each line reads one parameter and stores it under the splitKey form of a name, so output
        // names can differ from the map keys.
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        return object;
    }

    private JSONObject buildDetailJson() throws JSONException {
        JSONObject object = new JSONObject();
        if(params == null){
            return object;
        }
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        // The detail section nests the click and device objects as values.
        object.put(splitKey(StringDecryptor.decrypt("")), buildClickJson());
        object.put(splitKey(StringDecryptor.decrypt("")), buildDeviceJson());
        return object;
    }

    private JSONObject buildClickJson() throws JSONException {
        JSONObject object = new JSONObject();
        if(params == null){
            return object;
        }
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        return object;
    }

    private JSONObject buildDeviceJson() throws JSONException {
        JSONObject object = new JSONObject();
        if(params == null){
            return object;
        }
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        return object;
    }

    private JSONObject buildExtraJson() throws JSONException {
        JSONObject object = new JSONObject();
        if(params == null){
            return object;
        }
        // Extra fields come from params only; adPosition and adItemData are passed to ReportUtil
        // separately, not placed in the JSON.
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        object.put(splitKey(StringDecryptor.decrypt("")), params.get(StringDecryptor.decrypt("")));
        return object;
    }

    // Returns the second part of the split key, or the key itself when it does not split
    private String splitKey(String key){
        // split treats the separator as a regex and drops trailing empty parts. With separator S,
        // "xSy" gives "y", "xSySz" gives "y", and "xS" gives one part, so the key is returned
        // whole.
        String[] keys = key.split(StringDecryptor.decrypt(""));
        if(keys == null || keys.length <= 1){
            return key;
        }
        return keys[1];
    }

    /**
     * Setters only need to run before the task fires, since the task reads these fields at send
     * time.
     */
    public void setAdPosition(int i){
        adPosition = i;
    }

    public void setAdItemData(ADItemData adItemData){
        this.adItemData = adItemData;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
