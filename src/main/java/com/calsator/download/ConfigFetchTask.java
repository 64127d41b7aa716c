package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchTask extends TimedTask {
    private final HeaderBuilder events;
    private final DeviceInfoStore config;
    private int retryCount = 1;
    private static final Pattern sanitizePattern = Pattern.compile(StringDecoder.decode(""));

    ConfigFetchTask(Context context, HeaderBuilder events, DeviceInfoStore config) {
        super(context);
        this.events = events;
        this.config = config;
    }

    @Override
    final long nextRunTime() {
        long nextTime = config.getLastFetch() + 21600000L;
        Long sessionId = this.config.getSessionId();
        if (sessionId != null) {
            if (sessionId == 0L) {
                nextTime = 0L;
            } else {
                sessionId = this.config.getSecondId();
                if (sessionId != null) {
                    long candidate = sessionId + 1800000L;
                    if (candidate < nextTime) {
                        nextTime = candidate;
                    }
                }
            }
        }
        return nextTime;
    }

    @Override
    final long[] retryIntervals() {
        return RegisterTask.RETRY_INTERVALS_SLOW;
    }

    @Override
    public final boolean fetch()
            throws JSONException {
        while(true) {
            JSONObject header = this.events.getValidHeader();
            if (this.events.getIdState() == 0 || header == null) {
                break;
            }
            boolean collectDeviceInfo = false;
            String dataId = null;
            String encodedData = null;
            Long sessionId = this.config.getSessionId();
            String deviceId;
            if (sessionId != null) {
                if (sessionId == 0L) {
                    collectDeviceInfo = true;
                    deviceId = null;
                } else {
                    sessionId = this.config.getSecondId();
                    if (sessionId != null && System.currentTimeMillis() >= sessionId + 1800000L) {
                        deviceId = DeviceIdHelper.getDeviceId(this.context);
                        if (deviceId != null && !deviceId.equals(this.config.idPrefs.getString(StringDecoder.decode(""), null))) {
                            collectDeviceInfo = true;
                        } else {
                            collectDeviceInfo = false;
                        }
                    } else {
                        deviceId = null;
                    }
                }
                if (collectDeviceInfo) {
                    JSONObject deviceInfo = this.collectDeviceInfo(deviceId);
                    if (deviceInfo != null && deviceInfo.length() != 0) {
                        encodedData = encodeData(deviceInfo.toString());
                        dataId = null;
                    } else {
                        dataId = null;
                    }
                    if (!TextUtils.isEmpty(encodedData)) {
                        dataId = deviceInfo.optString(StringDecoder.decode(""), null);
                        deviceId = encodedData;
                    } else {
                        deviceId = null;
                        collectDeviceInfo = false;
                    }
                } else {
                    deviceId = null;
                    dataId = null;
                }
            } else {
                deviceId = null;
            }
            long lastFetch = this.config.getLastFetch() + 21600000L;
            if (!collectDeviceInfo && lastFetch > System.currentTimeMillis()) {
                return false;
            }
            JSONObject requestArgs = new JSONObject();
            requestArgs.put(StringDecoder.decode(""), StringDecoder.decode(""));
            requestArgs.put(StringDecoder.decode(""), header);
            requestArgs.put(StringDecoder.decode(""), System.currentTimeMillis());
            requestArgs.put(StringDecoder.decode(""), deviceId);
            String targetUrl = NetworkUtils.keepParams(EventUrlBuilder.buildUrl(this.context, this.events.getValidHeader(),
                    NetworkUtils.getUriConfig().getSettingUri(), AppLog.getIAppParam()), NetworkUtils.paths);
            JSONObject response = NetworkUtils.fetchData(targetUrl, requestArgs);
            AppLog.getDataObserver().onRemoteConfigGet(!CommonUtils.isSameConfig(response, this.config.cachedAbJson), response);
            if (response == null) {
                return false;
            }
            int previousIdSetSize = this.config.loadIdSet().size();
            DeviceInfoStore currentConfig = this.config;
            if (DebugLog.enabled) {
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.decode(""));
                builder.append(response.toString());
                DebugLog.flush();
            }

            currentConfig.cachedAbJson = response;
            long currentTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = currentConfig.idPrefs.edit();
            boolean enabled = response.optBoolean(StringDecoder.decode(""), true);

            // Values in seconds, at most one week, stored as milliseconds
            long firstIntervalMillis = response.optInt(StringDecoder.decode(""), 0);
            if (firstIntervalMillis > 0 && firstIntervalMillis <= 604800) {
                firstIntervalMillis *= 1000L;
                editor.putLong(StringDecoder.decode(""), firstIntervalMillis);
            } else {
                editor.remove(StringDecoder.decode(""));
            }

            long secondIntervalMillis = response.optInt(StringDecoder.decode(""), 0);
            if (secondIntervalMillis > 0 && secondIntervalMillis <= 604800) {
                secondIntervalMillis *= 1000L;
                editor.putLong(StringDecoder.decode(""), secondIntervalMillis);
            } else {
                editor.remove(StringDecoder.decode(""));
            }

            int intSetting = response.optInt(StringDecoder.decode(""), 0);
            if (intSetting > 0 && intSetting <= 604800) {
                editor.putInt(StringDecoder.decode(""), intSetting);
            } else {
                editor.remove(StringDecoder.decode(""));
            }

            long thirdIntervalMillis = response.optInt(StringDecoder.decode(""), 0);
            if (thirdIntervalMillis > 20 && thirdIntervalMillis <= 604800) {
                thirdIntervalMillis *= 1000L;
                editor.putLong(StringDecoder.decode(""), thirdIntervalMillis);
            } else {
                editor.remove(StringDecoder.decode(""));
            }

            if (enabled) {
                editor.putBoolean(StringDecoder.decode(""), true);
            } else {
                editor.remove(StringDecoder.decode(""));
            }
            DebugLog.verbose = enabled;

            boolean forcedFlag = response.optBoolean(StringDecoder.decode(""), false);
            if (forcedFlag) {
                editor.putBoolean(StringDecoder.decode(""), true);
            } else {
                editor.remove(StringDecoder.decode(""));
            }
            JSONArray settingArray = response.optJSONArray(StringDecoder.decode(""));
            if (settingArray != null && settingArray.length() > 0) {
                editor.putString(StringDecoder.decode(""), settingArray.toString());
            } else {
                editor.remove(StringDecoder.decode(""));
            }

            currentConfig.cachedIds = null;

            int percent = response.optInt(StringDecoder.decode(""), 0);
            if (percent > 0 && percent <= 100) {
                editor.putInt(StringDecoder.decode(""), percent);
                SamplingToggle.setEnabled(true);
            } else {
                editor.remove(StringDecoder.decode(""));
                SamplingToggle.setEnabled(false);
            }

            if (collectDeviceInfo) {
                editor.putLong(StringDecoder.decode(""), currentTime);
            }

            if (!TextUtils.isEmpty(dataId)) {
                editor.putString(StringDecoder.decode(""), dataId);
                editor.putLong(StringDecoder.decode(""), currentTime);
            }

            editor.putLong(StringDecoder.decode(""), currentTime);
            editor.apply();
            if (this.config.loadIdSet().size() <= previousIdSetSize || this.retryCount <= 0) {
                return true;
            }
            this.retryCount--;
        }
        return false;
    }

    // XOR every byte, then URL-safe Base64 without line wrapping
    private static String encodeData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] bytes = data.getBytes(StringDecoder.decode(""));
                int length = bytes.length;
                int i2 = 0;
                while (i2 < length) {
                    bytes[i2] = (byte) (157 ^ bytes[i2]);
                    i2++;
                }
                return Base64.encodeToString(bytes, 10);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    private JSONObject collectDeviceInfo(String deviceId) {
        JSONObject result = new JSONObject();
        HashSet<Integer> idSet = this.config.loadIdSet();
        if (idSet.isEmpty()) {
            return null;
        }
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) this.context.getSystemService(StringDecoder.decode(""));
        } catch (Throwable th) {
        }
        if (tm == null) {
            return null;
        }
        String rawValue;
        String value;

        String key = StringDecoder.decode("");
        if (idSet.contains(1) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                rawValue = DeviceInfo2.getRawValue();
                if (!TextUtils.isEmpty(rawValue)) {
                    ArrayList<Pair<Pattern, String>> patternList = new ArrayList<Pair<Pattern, String>>();
                    patternList.add(Pair.create(Pattern.compile(StringDecoder.decode("")), StringDecoder.decode("")));
                    if (!TextUtils.isEmpty(applyPatterns(rawValue, patternList))) {
                        rawValue = StringUtils.extractMatch(rawValue, StringDecoder.decode(""));
                    } else {
                        rawValue = "";
                    }
                } else {
                    rawValue = "";
                }
                if (rawValue != null && rawValue.length() > 0) {
                    result.put(key, rawValue);
                }
            } catch (Throwable th4) {
                try {
                    result.put(StringDecoder.decode(""), th4.getClass().getName());
                } catch (Exception e) {
                }
            }
            try {
                rawValue = DeviceInfo2.getRawValue();
                if (rawValue.length() > 0) {
                    result.put(StringDecoder.decode(""), rawValue);
                } else {
                    result.put(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } catch (Throwable th8) {
                try {
                    result.put(StringDecoder.decode(""), th8.getClass().getName());
                } catch (Exception e2) {
                }
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(2) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                value = DeviceInfo2.getTelephonyValue(tm);
                if (value != null && value.length() > 0 && value.length() < 30) {
                    result.put(key, value);
                }
            } catch (Throwable th10) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(3) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                value = DeviceInfo2.getDeviceValue();
                if (value != null && value.length() > 0 && value.length() < 30) {
                    result.put(key, value);
                }
            } catch (Throwable th12) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(4) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                value = tm.getSimOperator();
                if (value != null && value.length() > 0 && value.length() < 30) {
                    result.put(key, value);
                }
            } catch (Throwable th14) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(4) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                value = tm.getNetworkOperator();
                if (value != null && value.length() > 0 && value.length() < 30) {
                    result.put(key, value);
                }
            } catch (Throwable th16) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(4) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                result.put(key, tm.getPhoneType());
            } catch (Exception e3) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(4) && result.isNull(key) && DeviceInfo2.isAllowed(key)) {
            try {
                result.put(key, tm.getNetworkType());
            } catch (Exception e5) {
            }
        }

        key = StringDecoder.decode("");
        if (idSet.contains(6) && DeviceInfo2.isAllowed(key)) {
            try {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceIdHelper.getDeviceId(this.context);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    result.put(key, deviceId);
                }
            } catch (Exception e6) {
            }
        }

        return result;
    }

    private static String applyPatterns(String rawValue, List<Pair<Pattern, String>> patterns) {
        if (patterns.size() != 0 && !TextUtils.isEmpty(rawValue)) {
            rawValue = sanitizePattern.matcher(rawValue).replaceAll("");
            Matcher matcher;
            for (Pair<Pattern, String> p : patterns) {
                matcher = p.first.matcher(rawValue);
                if (matcher.matches()) {
                    rawValue = matcher.replaceAll(p.second);
                    return rawValue;
                }
            }
            return null;
        }
        return null;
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
