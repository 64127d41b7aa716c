package com.calsator.download;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.util.UriConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtils {
    private static final String[] methods = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };
    private static final String[] keepKeys = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };
    static final String[] endpoints = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };
    public static final String[] paths = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };
    private static UriConfig uriConfig;
    // version of the packs' format
    static final int version = 1;

    static {
        uriConfig = UriConfig.creatUriConfig(0);
    }

    private static String encryptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (!AppLog.getEncryptAndCompress()) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String query = uri.getQuery();

        List<Pair<String, String>> keepParams = new ArrayList<>();
        for (String key : keepKeys) {
            String str = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(str)) {
                keepParams.add(new Pair<>(key, str));
            }
        }

        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (Pair<String, String> pair : keepParams) {
            builder.appendQueryParameter(pair.first, pair.second);
        }

        //encrypt query
        byte[] encryptBytes = AppLog.toEncryptByte(query);
        byte[] results = Base64.encode(encryptBytes, Base64.URL_SAFE);
        builder.appendQueryParameter(StringDecoder.decode(""), new String(results));
        return builder.build().toString();
    }

    public static void setUriConfig(int channel){
        uriConfig = UriConfig.creatUriConfig(channel);
    }

    /**
     * Moves the url to another host: endpoints holds pairs of a host and its replacement.
     */
    static String applyEndpoint(String url, String[] endpoints) {
        for (int i = 0; i + 1 < endpoints.length; i += 2) {
            if (!TextUtils.isEmpty(endpoints[i]) && url.contains(endpoints[i])) {
                return url.replace(endpoints[i], endpoints[i + 1]);
            }
        }
        return url;
    }

    public static UriConfig getUriConfig() {
        return uriConfig;
    }

    /**
     * Rebuilds the url so that only the given query parameters remain.
     */
    public static String keepParams(String url, String[] keepKeys) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);

        HashMap<String, String> keepParams = new HashMap<>(keepKeys.length);
        for (String key : keepKeys) {
            String str = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(str)) {
                keepParams.put(key, str);
            }
        }

        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String k : keepParams.keySet()) {
            builder.appendQueryParameter(k, keepParams.get(k));
        }

        return builder.build().toString();
    }


    private static String request(int methodIndex, String url,
                                  HashMap<String, String> headerMap,
                                  byte[] params) {
        if (DebugLog.enabled) {
            // the message is built but not handed to the logger
            new StringBuilder().append(StringDecoder.decode("")).append(url);
            DebugLog.printInfo();
            if (headerMap != null) {
                Iterator<Map.Entry<String, String>> it = headerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        new StringBuilder().append(StringDecoder.decode("")).append(entry.getKey())
                                .append(StringDecoder.decode("")).append(entry.getValue());
                        DebugLog.printInfo();
                    }
                }
            }
            if (params != null) {
                new StringBuilder().append(StringDecoder.decode("")).append(params.length);
                DebugLog.printInfo();
            }
        }

        BufferedReader reader = null;
        DataOutputStream out = null;
        String resultContent = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url1 = new URL(url);

            urlConnection = (HttpURLConnection) url1.openConnection();
            //set config
            if (methodIndex == 0) {
                urlConnection.setDoOutput(false);
            } else if (methodIndex == 1) {
                urlConnection.setDoOutput(true);
            } else {
                DebugLog.printError();
            }
            urlConnection.setRequestMethod(methods[methodIndex]);

            //set header
            if (headerMap != null && !headerMap.isEmpty()) {
                Iterator<Map.Entry<String, String>> it = headerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
                    } else {
                        DebugLog.printError();
                    }
                }
            }

            urlConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

            //send params
            if (params != null && params.length > 0) {
                out = new DataOutputStream(urlConnection.getOutputStream());
                out.write(params);
                out.flush();
                out.close();
            }

            int code = urlConnection.getResponseCode();
            if (code == 200) {
                if (urlConnection.getContentLength() < 10 * 1024) {
                    InputStream inStr = urlConnection.getInputStream();

                    String contentEncoding = urlConnection.getContentEncoding();
                    if (StringDecoder.decode("").equalsIgnoreCase(contentEncoding)) {
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inStr)));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(inStr));
                    }

                    StringBuilder strB = new StringBuilder(inStr.available());
                    String sTempOneLine = "";
                    while ((sTempOneLine = reader.readLine()) != null) {
                        strB.append(sTempOneLine).append("\n");
                    }
                    resultContent = strB.toString();

                    try {
                        JSONObject json = new JSONObject(resultContent);
                        json.put(StringDecoder.decode(""), HttpURLConnection.HTTP_OK);
                        resultContent = json.toString();
                    } catch (Throwable e) {
                        DebugLog.printError();
                    }
                } else {
                    DebugLog.printError();
                }
            } else {
                resultContent = new JSONObject().put(StringDecoder.decode(""), code).toString();
                new RuntimeException(StringDecoder.decode("") + code).printStackTrace();
            }
        } catch (Throwable e) {
            DebugLog.printError();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        if (DebugLog.enabled) {
            new StringBuilder().append(StringDecoder.decode("")).append(resultContent);
            DebugLog.printInfo();
        }

        return resultContent;
    }

    public static JSONObject postJson(String postUrl, JSONObject json) {
        HashMap<String, String> map = new HashMap<>(2);
        if (AppLog.getEncryptAndCompress()) {
            map.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } else {
            map.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        String encryptUrl = encryptUrl(postUrl);
        byte[] encryptBytes = AppLog.toEncryptByte(json.toString());
        String resultContent = request(1, encryptUrl, map, encryptBytes);

        JSONObject resultJson = null;
        if (resultContent != null) {
            try {
                resultJson = new JSONObject(resultContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultJson;
    }

    public static boolean reportSucceeded(String reportUrl, JSONObject reportJson) {
        StringBuilder strB = new StringBuilder(reportUrl);
        float tz = TimeZone.getDefault().getRawOffset() * 1.0f / 3600000;
        if (tz < -12.0f) tz = -12.0f;
        if (tz > 12.0f) tz = 12.0f;
        appendParam(strB, StringDecoder.decode(""), String.valueOf(tz));

        String eventStr =null;
        JSONArray events = reportJson.optJSONArray(StringDecoder.decode(""));
        if(events != null){
            try{
                eventStr = ((JSONObject)events.get(0)).optString(StringDecoder.decode(""));
                for (int i=1;i<events.length();i++){
                    JSONObject report = (JSONObject)events.get(i);
                    eventStr = eventStr + StringDecoder.decode("") + report.optString(StringDecoder.decode(""));
                }
                appendParam(strB, StringDecoder.decode(""), eventStr);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        String resultContent = request(0, encryptUrl(strB.toString()), null, null);

        JSONObject resultJson = null;
        if (resultContent != null) {
            try {
                resultJson = new JSONObject(resultContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return (resultJson != null
                && StringDecoder.decode("").equals(resultJson.optString(StringDecoder.decode(""), "")));
    }


    public static JSONObject fetchResult(String url, JSONObject reportJson) {
        String resultContent = request(1, url, null, reportJson.toString().getBytes());

        JSONObject json = null;
        try {
            json = resultContent != null ? new JSONObject(resultContent) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json != null && StringDecoder.decode("").equals(json.optString(StringDecoder.decode(""), "")) ?
                json.optJSONObject(StringDecoder.decode("")) : null;
    }

    public static JSONObject fetchData(String url, JSONObject reportJson) {
        String resultContent = request(1, url, null, reportJson.toString().getBytes());

        JSONObject json = null;
        try {
            json = resultContent != null ? new JSONObject(resultContent) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json != null && StringDecoder.decode("").equals(json.optString(StringDecoder.decode(""), "")) ?
                json.optJSONObject(StringDecoder.decode("")) : null;
    }

    private static void appendParam(StringBuilder strBuilder, String name, String val) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(val)) {
            return;
        }
        int pos = strBuilder.toString().indexOf('?');
        if (pos < 0) {
            strBuilder.append(StringDecoder.decode(""));
        } else {
            strBuilder.append(StringDecoder.decode(""));
        }
        strBuilder.append(name);
        strBuilder.append(StringDecoder.decode(""));
        strBuilder.append(Uri.encode(val));
    }

    public static JSONObject cachedInfo;
    public static int sendRequest(String[] urls, byte[] logData){
        HashMap<String, String> headerMap = new HashMap<>(2);
        if (AppLog.getEncryptAndCompress()) {
            headerMap.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } else {
            headerMap.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        String resultContent = null;
        int retCode = 0;
        for(String url:urls){
            resultContent = request(1, url, headerMap, logData);
            if(!TextUtils.isEmpty(resultContent)) break;
        }

        JSONObject json = null;
        try {
            if(!TextUtils.isEmpty(resultContent)){
                json = new JSONObject(resultContent);
                retCode = json.optInt(StringDecoder.decode(""));
                if(retCode == HttpURLConnection.HTTP_OK){
                    if(StringDecoder.decode("").equals(json.optString(StringDecoder.decode("")))){
                        if(StringDecoder.decode("").equals(json.optString(StringDecoder.decode(""))))
                            retCode = HttpURLConnection.HTTP_OK;
                        else
                            retCode = Integer.valueOf(StringDecoder.decode(""));
                    }else{
                        retCode = Integer.valueOf(StringDecoder.decode(""));
                    }
                }
            }
        }catch (JSONException e){
            DebugLog.printError();
            retCode = 0;
        }

        if(retCode == HttpURLConnection.HTTP_OK){
            try {
                //set time config
                long expiredInterval = json.optLong(StringDecoder.decode(""));
                if(expiredInterval > 0){
                    JSONObject object = new JSONObject();
                    object.put(StringDecoder.decode(""), expiredInterval);
                    object.put(StringDecoder.decode(""), System.currentTimeMillis()/1000);

                    cachedInfo = object;
                }
            } catch (Exception e) {
                DebugLog.printError();
            }

            JSONObject msg = json.optJSONObject(StringDecoder.decode(""));
            if(msg != null){

                HashSet<String> base = null;
                JSONArray array = msg.optJSONArray(StringDecoder.decode(""));
                int baseSize = array != null ? array.length() : 0;
                base = new HashSet<>(baseSize);
                for (int i = 0; i < baseSize; i++) {
                    String tmp = array.optString(i, null);
                    if (!TextUtils.isEmpty(tmp)) base.add(tmp);
                }

                HashSet<String> block = null;
                array = msg.optJSONArray(StringDecoder.decode(""));
                int blockSize = array != null ? array.length() : 0;
                block = new HashSet<>(blockSize);
                for (int i = 0; i < blockSize; i++) {
                    String tmp = array.optString(i, null);
                    if (!TextUtils.isEmpty(tmp)) block.add(tmp);
                }
            }
        }

        return retCode;
    }

}
