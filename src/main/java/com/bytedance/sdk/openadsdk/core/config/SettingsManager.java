/*
 * Keeps the configuration the server sends in plain fields, keeps it across restarts and hands it
 * out through getters. applySettings takes a server JSON response, overwrites the fields, reacts
 * through OfflineResources and WakeupTask, and ends by calling saveSettings. refreshSettings reads
 * the stored values back into the same fields. Both paths choose their storage route with
 * MultiProcess.isEnabled(): `a` calls in one case, an SpStore from openSpStore in the other.
 * Per-key SiteRule entries sit in siteRules, and getSiteRule builds a default rule for any key not
 * present. Frequency, site, field and JS-handler rules travel as raw JSON array text and are
 * parsed again after each load.
 */
package com.bytedance.sdk.openadsdk.core.config;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.bytedance.sdk.openadsdk.core.model.WebCacheEntry;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
import com.bytedance.sdk.openadsdk.multipro.d.a;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.SpStore;
import com.calsator.download.StringDecryptor;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineResources;
import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the two URL sets and jsHandlers are synchronized sets, and frequencyRules is a
 * copy-on-write list. siteRules, fieldRules and blockedKeys are plain HashMap and HashSet
 * instances that both load paths rewrite in place.
 */
public class SettingsManager implements ConfigCallback {
    private String appKey;
    /**
     * Each initial value here also appears as the fallback literal in refreshSettings (both
     * branches) and in applySettings. Changing a default means changing every matching literal, or
     * a fresh install and a missing key will disagree.
     */
    private int bitmask = 1023409663;
    private String cookieString;
    private String fieldRulesJson;
    /**
     * Set to the current time by applySettings and restored by refreshSettings. getEnabledUrls and
     * getAllowedUrls compare it with the clock, so the initial 0 makes both lists count as stale
     * until a server response has been applied.
     */
    private long fetchTime = 0L;
    private int sdkCacheLimit = 0;
    private int extraFlag = 0;
    /**
     * Held in milliseconds. applySettings multiplies the server value by 1000, so a response value
     * of 15 is stored as 15000, and the default 10000 is ten seconds.
     */
    private long timeoutMs = 10000L;
    private int limitQ = 50;
    private int limitR = 30;
    private int limitS = 5;
    /**
     * Returned unchanged by getCacheRefreshInterval. The default 3600 is one hour.
     */
    private int ttlSeconds = 3600;
    private String pageUrl;
    private String pageTitle;
    private String userAgent;
    private int reportMode;
    private int reportStrategy;

    /**
     * Read raw by the load paths. getTimeoutX replaces a non-positive value with 3000 the first
     * time it is asked.
     */
    private int timeoutX = 3000;
    /**
     * Raw JSON array text, kept so saveSettings can store it and loadJsHandlers can parse it again
     * into jsHandlers after a restart.
     */
    private String jsHandlersJson;

    private int enableFlag = 1;
    private int switchM = 0;
    private int switchN = 1;
    private int enabledN = 0;
    private int enabledO = 1;
    private int switchA = 1;
    private int switchD = 1;
    private int intE = 5;
    private int intW = 100;
    private int flagX = 0;
    private int intY = 5;
    private int intZ = 2;
    private int intT = 1;
    private int intU = 30;
    private int intV = 10;
    private int switchW = 1;
    private int intP = 0;
    private String stringO = StringDecryptor.decode("");
    private String stringQ = StringDecryptor.decode("");
    private int flagJ = 0;

    /**
     * Rebuilt on every load, emptied first and then refilled from stored or server data. Being a
     * set, repeated entries collapse into one.
     */
    private Set<String> enabledUrls = Collections.synchronizedSet(new HashSet<String>());
    private Set<String> allowedUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Megabytes. getMaxSizeWithoutPrompt converts the value to bytes.
     */
    private int maxSizeMb = 30;
    private String urlU = StringDecryptor.decode("");
    private String urlV = StringDecryptor.decode("");
    private int intR = 1;

    /**
     * Keyed by SiteRule.key. The map is replaced only when a non-empty rule array arrives;
     * otherwise earlier entries stay.
     */
    private Map<String, SiteRule> siteRules = new HashMap<>();
    /**
     * Keyed by each FieldRule's name and refilled under the same non-empty-array rule as
     * siteRules.
     */
    private Map<String, FieldRule> fieldRules = new HashMap<>();

    /**
     * Filled only through addBlockedKey and read only by defaultSiteRule. It never affects rules
     * that came from the server.
     */
    private Set<String> blockedKeys = new HashSet<>();
    /**
     * Parsed from jsHandlersJson by loadJsHandlers and passed whole to
     * OfflineResources.removeResources.
     */
    private Set<String> jsHandlers = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Returned live by getFrequencyRules. Both parse paths append to it, and nothing in this class
     * removes entries.
     */
    private List<FrequencyRule> frequencyRules = new CopyOnWriteArrayList<>();
    /**
     * Set only in applySettings. refreshSettings does not restore it, so after a restart it stays
     * null until the next server response.
     */
    private AdTemplate template;

    /**
     * Restores every field from storage, without network access. The two branches read the same
     * fields with the same fallbacks. The multi-process branch uses `a.b` for string and set
     * values and `a.a` for numeric ones, with the fallback as the last argument.
     */
    @Override
    public void refreshSettings() {
        // saveSettings makes the same check. Values written in one mode are read back only while
        // the mode is the same.
        boolean multiProcess = MultiProcess.isEnabled();
        if (multiProcess) {
            urlU = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), StringDecryptor.decode("")
            );
            urlV = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), StringDecryptor.decode("")
            );
            // Unlike the other strings, the fallback is a literal empty string, which matches the
            // field's null-free use after applySettings.
            appKey = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), ""
            );
            timeoutMs = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 10000L
            );
            limitQ = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 50
            );
            enableFlag = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            switchM = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0
            );
            switchN = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            stringO = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""),
                    StringDecryptor.decode("")
            );
            intP = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0
            );
            stringQ = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""),
                    StringDecryptor.decode("")
            );
            intR = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            maxSizeMb = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 30
            );
            intT = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            intU = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 30
            );
            intV = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 10
            );
            switchW = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            flagX = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0
            );
            intY = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 5
            );
            intZ = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 2
            );
            switchA = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            limitR = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 30
            );
            limitS = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 5
            );
            ttlSeconds = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 3600
            );
            // These five text values fall back to null, so after a restart with nothing stored
            // their getters return null, not "".
            jsHandlersJson = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            pageUrl = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            pageTitle = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            switchD = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            intE = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 5
            );
            userAgent = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            cookieString = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            reportMode = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );

            reportStrategy = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            enabledN = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0
            );
            enabledO = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1
            );
            fieldRulesJson = a.b(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (String) null);
            flagJ = a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0);
            intW = a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 100);
            // Called at the same point as in applySettings, after the URL-track limit and before
            // timeoutX. Any failure inside is swallowed so loading continues.
            applyWebViewSettings();
            timeoutX = a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 3000);
            // A fallback of 0 keeps getEnabledUrls and getAllowedUrls returning null until a saved
            // response exists.
            fetchTime = a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0L);
            // Cleared before reading, so a missing stored set leaves the set empty rather than
            // carrying over entries from before.
            enabledUrls.clear();
            sdkCacheLimit = a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0);
            extraFlag = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 0
            );
            bitmask = a.a(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), 1023409663
            );
            Set<String> enabledUrlsSet = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (Set<String>) null);
            // A null or empty stored set is skipped, leaving the set as cleared above.
            if (enabledUrlsSet != null && !enabledUrlsSet.isEmpty()) {
                for (String item : enabledUrlsSet) {
                    enabledUrls.add(item);
                }
            }
            allowedUrls.clear();
            Set<String> allowedUrlsSet = a.b(
                    StringDecryptor.decode(""),
                    StringDecryptor.decode(""), (Set<String>) null);
            if (allowedUrlsSet != null && !allowedUrlsSet.isEmpty()) {
                for (String item : allowedUrlsSet) {
                    allowedUrls.add(item);
                }
            }
            // Appended to frequencyRules, which is not cleared first. Each call to refreshSettings
            // adds the stored rules again.
            String freqJson = a.b(
                    StringDecryptor.decode(""), StringDecryptor.decode(""), (String) null);
            parseFrequencyRules(freqJson);
            // Both loaders read jsHandlersJson and fieldRulesJson, which were assigned above, so
            // these calls must stay after those reads.
            loadJsHandlers();
            loadFieldRules();
            String siteRulesJson = a.b(
                    StringDecryptor.decode(""), StringDecryptor.decode(""), (String) null);
            // A malformed string throws in the JSONArray constructor before the map is cleared, so
            // the old rules survive. The same happens with an empty array, because clearing needs
            // at least one element.
            if (!TextUtils.isEmpty(siteRulesJson)) {
                try {
                    JSONArray ja = new JSONArray(siteRulesJson);
                    int n = ja.length();
                    if (n > 0) {
                        siteRules.clear();
                        for (int i = 0; i < n; i++) {
                            JSONObject jsonObject = ja.optJSONObject(i);
                            SiteRule rule = parseSiteRule(jsonObject);
                            if (rule != null) {
                                // With duplicate keys the later element wins. Elements that are
                                // not objects give null from parseSiteRule and are skipped.
                                siteRules.put(rule.key, rule);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Fired after every field is loaded, so listeners see the complete restored state.
            DownloadManager.onSettingsChanged();
        } else {
            // Same fields and fallbacks as the multi-process branch, read through an SpStore
            // opened for this call.
            SpStore s = openSpStore();
            urlU = s.getString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            urlV = s.getString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            appKey = s.getString(StringDecryptor.decode(""), "");
            timeoutMs = s.getLong(StringDecryptor.decode(""), 10000L);
            limitQ = s.getInt(StringDecryptor.decode(""), 50);
            enableFlag = s.getInt(StringDecryptor.decode(""), 1);
            switchM = s.getInt(StringDecryptor.decode(""), 0);
            switchN = s.getInt(StringDecryptor.decode(""), 1);
            stringO = s.getString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            intP = s.getInt(StringDecryptor.decode(""), 0);
            stringQ = s.getString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            intR = s.getInt(StringDecryptor.decode(""), 1);
            maxSizeMb = s.getInt(StringDecryptor.decode(""), 30);
            intT = s.getInt(StringDecryptor.decode(""), 1);
            intU = s.getInt(StringDecryptor.decode(""), 30);
            intV = s.getInt(StringDecryptor.decode(""), 10);
            switchW = s.getInt(StringDecryptor.decode(""), 1);
            flagX = s.getInt(StringDecryptor.decode(""), 0);
            intZ = s.getInt(StringDecryptor.decode(""), 2);
            switchA = s.getInt(StringDecryptor.decode(""), 1);
            intY = s.getInt(StringDecryptor.decode(""), 5);
            limitR = s.getInt(StringDecryptor.decode(""), 30);
            ttlSeconds = s.getInt(StringDecryptor.decode(""), 3600);
            // Read with the one-argument getString, so the fallback for a missing page value is
            // whatever SpStore gives.
            pageUrl = s.getString(StringDecryptor.decode(""));
            pageTitle = s.getString(StringDecryptor.decode(""));
            limitS = s.getInt(StringDecryptor.decode(""), 5);
            jsHandlersJson = s.getString(StringDecryptor.decode(""), null);
            switchD = s.getInt(StringDecryptor.decode(""), 1);
            intE = s.getInt(StringDecryptor.decode(""), 5);
            userAgent = s.getString(StringDecryptor.decode(""), null);
            cookieString = s.getString(StringDecryptor.decode(""), null);
            reportMode = s.getInt(StringDecryptor.decode(""), 1);
            reportStrategy = s.getInt(StringDecryptor.decode(""), 1);
            enabledN = s.getInt(StringDecryptor.decode(""), 0);
            enabledO = s.getInt(StringDecryptor.decode(""), 1);
            fieldRulesJson = s.getString(StringDecryptor.decode(""), null);
            flagJ = s.getInt(StringDecryptor.decode(""), 0);
            intW = s.getInt(StringDecryptor.decode(""), 100);
            applyWebViewSettings();
            timeoutX = s.getInt(StringDecryptor.decode(""), 3000);
            fetchTime = s.getLong(StringDecryptor.decode(""), 0);
            // From here the sequence matches the multi-process branch: clear and refill both URL
            // sets, append frequency rules, reload handlers and field rules, then replace site
            // rules only on a non-empty array.
            enabledUrls.clear();
            sdkCacheLimit = s.getInt(StringDecryptor.decode(""), 0);
            extraFlag = s.getInt(StringDecryptor.decode(""), 0);
            bitmask = s.getInt(StringDecryptor.decode(""), 1023409663);
            Set<String> enabledUrlsSet = s.getStringSet(StringDecryptor.decode(""), null);
            if (enabledUrlsSet != null && !enabledUrlsSet.isEmpty()) {
                for (String item : enabledUrlsSet) {
                    enabledUrls.add(item);
                }
            }
            allowedUrls.clear();
            Set<String> allowedUrlsSet = s.getStringSet(StringDecryptor.decode(""), null);
            if (allowedUrlsSet != null && !allowedUrlsSet.isEmpty()) {
                for (String item : allowedUrlsSet) {
                    allowedUrls.add(item);
                }
            }
            String freqJson = s.getString(StringDecryptor.decode(""), null);
            parseFrequencyRules(freqJson);
            loadJsHandlers();
            loadFieldRules();
            String siteRulesJson = s.getString(StringDecryptor.decode(""), null);
            if (!TextUtils.isEmpty(siteRulesJson)) {
                try {
                    JSONArray ja = new JSONArray(siteRulesJson);
                    int n = ja.length();
                    if (n > 0) {
                        siteRules.clear();
                        for (int i = 0; i < n; i++) {
                            JSONObject jsonObject = ja.optJSONObject(i);
                            SiteRule rule = parseSiteRule(jsonObject);
                            if (rule != null) {
                                siteRules.put(rule.key, rule);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            DownloadManager.onSettingsChanged();
        }
    }

    /**
     * Turns stored frequency-rule JSON into FrequencyRule objects appended to frequencyRules. Null
     * input returns at once, without scheduling. Each element supplies scope, type and value
     * strings and a count.
     */
    private void parseFrequencyRules(String json) {
        if (json == null) return;
        try {
            JSONArray array = new JSONArray(json);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                FrequencyRule rule = new FrequencyRule();
                // optJSONObject gives null for a non-object element. The next line then throws,
                // the catch below ends the loop, the rules added so far stay, and scheduling is
                // skipped.
                JSONObject obj = array.optJSONObject(i);
                rule.scope = obj.optString(StringDecryptor.decode(""));
                rule.type = obj.optString(StringDecryptor.decode(""));
                rule.value = obj.optString(StringDecryptor.decode(""));
                rule.count = obj.optInt(StringDecryptor.decode(""));
                frequencyRules.add(rule);
            }
            // Reached only after every element was added, so the wakeup work sees the full list.
            WakeupTask.getInstance().schedule();
        } catch (Throwable t) {
            // Errors are printed and swallowed, so a bad frequency string never stops
            // refreshSettings.
            t.printStackTrace();
        }
    }

    /**
     * Builds one SiteRule from a server or stored JSON object, returning null for null input,
     * which callers skip. Each optInt fallback applies when its key is missing or not convertible
     * to a number. Most of the fallbacks match the constants that defaultSiteRule uses.
     */
    private static SiteRule parseSiteRule(JSONObject j) {
        if (j == null) return null;
        // optString without a fallback yields "" for a missing key. Keyless rules therefore share
        // the "" key in siteRules, and the last one wins.
        String key = j.optString(StringDecryptor.decode(""));
        int siteNumber = j.optInt(StringDecryptor.decode(""), 1);
        int typeEnable = j.optInt(StringDecryptor.decode(""), 1);
        int notNull = j.optInt(StringDecryptor.decode(""), 2);
        int notBlocked = j.optInt(StringDecryptor.decode(""), 1);
        int timeoutFor = j.optInt(StringDecryptor.decode(""), 1);
        int sizeLimit = j.optInt(StringDecryptor.decode(""), 100);
        int siteCount = j.optInt(StringDecryptor.decode(""), 0);
        int siteLimit = j.optInt(StringDecryptor.decode(""), 2);
        int timeout = j.optInt(StringDecryptor.decode(""), 1);
        int siteMax = j.optInt(StringDecryptor.decode(""), 3);
        int priority = j.optInt(StringDecryptor.decode(""), -1);
        int typeTwo = j.optInt(StringDecryptor.decode(""), -1);
        int siteIndex = j.optInt(StringDecryptor.decode(""), -1);
        int typeOne = j.optInt(StringDecryptor.decode(""), 2);
        int group = j.optInt(StringDecryptor.decode(""), 1);
        int siteFlagOne = j.optInt(StringDecryptor.decode(""), 0);
        int siteEnabled = j.optInt(StringDecryptor.decode(""), 1500);
        int notBlocked2 = j.optInt(StringDecryptor.decode(""), 2);
        int windowSize = j.optInt(StringDecryptor.decode(""), -1);
        int limitOverride = j.optInt(StringDecryptor.decode(""), 20);
        int type6 = j.optInt(StringDecryptor.decode(""), -1);
        int sC = j.optInt(StringDecryptor.decode(""), 0);
        int typeThree = j.optInt(StringDecryptor.decode(""), 0);

        // Null when the key is absent. getCachedResources and hasAllowedArray then treat the rule
        // as having no allowed resources.
        JSONArray allowedArray = j.optJSONArray(StringDecryptor.decode(""));
        return SiteRule.builder()
                .setKey(key)
                .setSiteNumber(siteNumber)
                .setTypeEnable(typeEnable)
                .setNotNull(notNull)
                .setNotBlocked(notBlocked)
                .setTimeoutFor(timeoutFor)
                .setSizeLimit(sizeLimit)
                .setSiteCount(siteCount)
                .setSiteLimit(siteLimit)
                .setTimeout(timeout)
                .setSiteMax(siteMax)
                .setPriority(priority)
                .setTypeTwo(typeTwo)
                .setSiteIndex(typeOne)
                .setSiteFlag(siteIndex)
                .setSiteEnabled(group)
                .setSiteFlagOne(siteFlagOne)
                .setGroup(siteEnabled)
                .setBlockedFlag(notBlocked2)
                .setPermission(windowSize)
                .setLimitOverride(type6)
                .setWindow(limitOverride)
                .setTypeOne(sC)
                .setTypeThree(typeThree)
                .setAllowedArray(allowedArray);
    }

    /**
     * Builds a FieldRule from three strings, each "" when missing. Null input gives null, which
     * both callers skip.
     */
    private static FieldRule parseFieldRule(JSONObject j) {
        if (j == null) return null;
        String name = j.optString(StringDecryptor.decode(""), "");
        String path = j.optString(StringDecryptor.decode(""), "");
        String mode = j.optString(StringDecryptor.decode(""), "");
        return FieldRule.builder()
                .setKey(name)
                .setPath(path)
                .setType(mode);
    }

    /**
     * Entry point for a fresh server response. Top-level values fall back to defaults when their
     * keys are missing. Values inside nested objects keep their current contents when that whole
     * object is absent. After updating fields and notifying DownloadManager, it persists the state
     * through saveSettings.
     */
    @Override
    public void applySettings(JSONObject j) {
        // When this nested object is missing, switchA, sdkCacheLimit, extraFlag and bitmask keep
        // their previous values.
        JSONObject r = j.optJSONObject(StringDecryptor.decode(""));
        if (r != null) {
            switchA = r.optInt(StringDecryptor.decode(""), 1);
            sdkCacheLimit = r.optInt(StringDecryptor.decode(""), 0);
            extraFlag = r.optInt(StringDecryptor.decode(""), 0);
            bitmask = r.optInt(StringDecryptor.decode(""), 1023409663);
        }
        urlU = j.optString(StringDecryptor.decode(""), StringDecryptor.decode(""));
        urlV = j.optString(StringDecryptor.decode(""), StringDecryptor.decode(""));
        // No fallback is given, so a missing key stores "" rather than null.
        appKey = j.optString(StringDecryptor.decode(""));
        limitR = j.optInt(StringDecryptor.decode(""), 30);

        JSONObject logP = j.optJSONObject(StringDecryptor.decode(""));
        if (logP != null) {
            // Seconds become milliseconds: 15 becomes 15000. If the nested object exists but lacks
            // these keys, optLong and optInt return 0, so both values become 0 rather than their
            // defaults.
            timeoutMs = logP.optLong(StringDecryptor.decode("")) * 1000;
            limitQ = logP.optInt(StringDecryptor.decode(""));
        }
        limitS = j.optInt(StringDecryptor.decode(""), 5);
        ttlSeconds = j.optInt(StringDecryptor.decode(""), 3600);

        // Called on every response, before page and template values change.
        OfflineResources.flush();

        // With the object present, missing keys become "". Without it, both fields become null and
        // their stored copies are removed. saveSettings skips empty page values, so removing them
        // here is the only way the stored copies are dropped.
        JSONObject d = j.optJSONObject(StringDecryptor.decode(""));
        if (d != null) {
            pageUrl = d.optString(StringDecryptor.decode(""));
            pageTitle = d.optString(StringDecryptor.decode(""));
        } else {
            pageUrl = null;
            pageTitle = null;
            if (MultiProcess.isEnabled()) {
                // Two-argument `a.a` calls for the same two keys the other branch removes from the
                // SpStore.
                a.a(
                        StringDecryptor.decode(""),
                        StringDecryptor.decode("")
                );
                a.a(
                        StringDecryptor.decode(""),
                        StringDecryptor.decode("")
                );
            } else {
                SpStore s = openSpStore();
                s.remove(StringDecryptor.decode(""));
                s.remove(StringDecryptor.decode(""));
            }
        }

        // When absent, switchD and intE keep their previous values rather than resetting.
        JSONObject deep = j.optJSONObject(StringDecryptor.decode(""));
        if (deep != null) {
            switchD = deep.optInt(StringDecryptor.decode(""), 1);
            intE = deep.optInt(StringDecryptor.decode(""), 5);
        }
        // optString without a fallback stores "" for a missing key. After any response these two
        // fields are therefore non-null.
        userAgent = j.optString(StringDecryptor.decode(""));
        cookieString = j.optString(StringDecryptor.decode(""));

        // The helper both sets the field and returns it. Values 0 to 3 are kept and anything else
        // becomes 1, so 7 becomes 1.
        reportMode = normalizeReportMode(j);
        LogUtils.e(StringDecryptor.decode(""), StringDecryptor.decode("") + reportMode);

        // Only 0 and 1 are kept; 2 or -1 become 1.
        reportStrategy = normalizeReportStrategy(j);
        LogUtils.e(StringDecryptor.decode(""), StringDecryptor.decode("") + reportStrategy);

        enabledN = j.optInt(StringDecryptor.decode(""), 0);
        enabledO = j.optInt(StringDecryptor.decode(""), 1);

        flagJ = j.optInt(StringDecryptor.decode(""), 0);
        intW = j.optInt(StringDecryptor.decode(""), 100);
        template = AdTemplate.fromJson(j.optJSONObject(StringDecryptor.decode("")));
        // Called after the template is replaced, in the same position as in refreshSettings.
        applyWebViewSettings();
        // When absent, timeoutX keeps its value. A non-positive value that arrives is corrected
        // later by getTimeoutX.
        JSONObject t = j.optJSONObject(StringDecryptor.decode(""));
        if (t != null) {
            timeoutX = t.optInt(StringDecryptor.decode(""), 3000);
        }

        // Stamped before saveSettings so the stored time matches. This starts the two-day window
        // that getEnabledUrls and getAllowedUrls enforce.
        fetchTime = System.currentTimeMillis();
        // Cleared on every response, so a missing array empties the set. Empty strings in the
        // array are skipped.
        enabledUrls.clear();
        JSONArray releaseArray = j.optJSONArray(StringDecryptor.decode(""));
        if (releaseArray != null) {
            int len = releaseArray.length();
            for (int i = 0; i < len; i++) {
                String packageName = releaseArray.optString(i);
                if (!TextUtils.isEmpty(packageName)) {
                    enabledUrls.add(packageName);
                }
            }
        }
        // Same rules as enabledUrls: always cleared, refilled only from non-empty strings.
        allowedUrls.clear();
        JSONArray allowedArray = j.optJSONArray(StringDecryptor.decode(""));
        if (allowedArray != null) {
            int len = allowedArray.length();
            for (int i = 0; i < len; i++) {
                String packageName = allowedArray.optString(i);
                if (!TextUtils.isEmpty(packageName)) {
                    allowedUrls.add(packageName);
                }
            }
        }
        // All fifteen values in this group change only when the object is present. A missing
        // object keeps every one of them as it was.
        JSONObject picH = j.optJSONObject(StringDecryptor.decode(""));
        if (picH != null) {
            enableFlag = picH.optInt(StringDecryptor.decode(""), 1);
            switchM = picH.optInt(StringDecryptor.decode(""), 0);
            switchN = picH.optInt(StringDecryptor.decode(""), 1);
            stringO = picH.optString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            intP = picH.optInt(StringDecryptor.decode(""), 0);
            stringQ = picH.optString(StringDecryptor.decode(""), StringDecryptor.decode(""));
            intR = picH.optInt(StringDecryptor.decode(""), 1);
            maxSizeMb = picH.optInt(StringDecryptor.decode(""), 30);
            intT = picH.optInt(StringDecryptor.decode(""), 1);
            intU = picH.optInt(StringDecryptor.decode(""), 30);
            intV = picH.optInt(StringDecryptor.decode(""), 10);
            switchW = picH.optInt(StringDecryptor.decode(""), 1);
            flagX = picH.optInt(StringDecryptor.decode(""), 0);
            intY = picH.optInt(StringDecryptor.decode(""), 5);
            intZ = picH.optInt(StringDecryptor.decode(""), 2);
        }

        // Only a present array replaces jsHandlersJson and triggers a reparse. Without it, the old
        // list and its stored text stay.
        JSONArray jshArray = j.optJSONArray(StringDecryptor.decode(""));
        if (jshArray != null) {
            jsHandlersJson = jshArray.toString();
            loadJsHandlers();
        }

        // These stay null when their arrays are absent. saveSettings then skips writing them, so
        // the previously stored text remains.
        String saveRatesStr = null;
        String saveRulesStr = null;
        try {
            // Unlike parseFrequencyRules, non-object elements are skipped here. Rules are appended
            // to the existing list without clearing.
            JSONArray freqJa = j.optJSONArray(StringDecryptor.decode(""));
            if (freqJa != null) {
                saveRatesStr = freqJa.toString();
                int count = freqJa.length();
                for (int i = 0; i < count; i++) {
                    FrequencyRule rule = new FrequencyRule();
                    JSONObject obj = freqJa.optJSONObject(i);
                    if (obj == null) continue;
                    rule.scope = obj.optString(StringDecryptor.decode(""));
                    rule.type = obj.optString(StringDecryptor.decode(""));
                    rule.value = obj.optString(StringDecryptor.decode(""));
                    rule.count = obj.optInt(StringDecryptor.decode(""));
                    frequencyRules.add(rule);
                }
            }
            // Runs even when the response has no frequency array, because it sits outside the null
            // check.
            WakeupTask.getInstance().schedule();
        } catch (Throwable t2) {
            t2.printStackTrace();
        }

        // The raw text is kept for saving even for "[]". Such an empty array leaves the map
        // untouched, both here and when refreshSettings later reads it.
        JSONArray rulesJa = j.optJSONArray(StringDecryptor.decode(""));
        if (rulesJa != null) {
            saveRulesStr = rulesJa.toString();
            int n = rulesJa.length();
            if (n > 0) {
                siteRules.clear();
                for (int i = 0; i < n; i++) {
                    JSONObject jsonObject = rulesJa.optJSONObject(i);
                    SiteRule rule = parseSiteRule(jsonObject);
                    if (rule != null) {
                        siteRules.put(rule.key, rule);
                    }
                }
            }
        }

        // Each parsed rule is also handed to applyFieldRule. loadFieldRules on restart fills the
        // map without registering, so registration happens only when a response arrives.
        JSONArray mats = j.optJSONArray(StringDecryptor.decode(""));
        if (mats != null) {
            fieldRulesJson = mats.toString();
            int n = mats.length();
            if (n > 0) {
                fieldRules.clear();
                for (int i = 0; i < n; i++) {
                    FieldRule m = parseFieldRule(mats.optJSONObject(i));
                    if (m != null) {
                        fieldRules.put(m.name, m);
                        applyFieldRule(m);
                    }
                }
            }
        }
        // Notifies first, then saves. saveSettings reads the fields as they stand at this moment.
        DownloadManager.onSettingsChanged();
        saveSettings(saveRulesStr, saveRatesStr);
    }

    /**
     * Reads the mode from the response and writes it into the field. Anything outside 0 to 3
     * becomes 1, which is also the fallback for a missing key.
     */
    private int normalizeReportMode(JSONObject j) {
        reportMode = j.optInt(StringDecryptor.decode(""), 1);
        switch (reportMode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                reportMode = 1;
        }
        return reportMode;
    }

    /**
     * Keeps only 0 and 1; any other value, or a missing key, becomes 1.
     */
    private int normalizeReportStrategy(JSONObject j) {
        reportStrategy = j.optInt(StringDecryptor.decode(""), 1);
        switch (reportStrategy) {
            case 0:
            case 1:
                break;
            default:
                reportStrategy = 1;
        }
        return reportStrategy;
    }

    /**
     * Does nothing, not even the OfflineResources call, when the JSON text is null or empty.
     * Otherwise the set is replaced only for a non-empty array. A non-string element makes the
     * cast throw; the exception is swallowed, and the entries added so far are kept.
     */
    private void loadJsHandlers() {
        if (!TextUtils.isEmpty(jsHandlersJson)) {
            try {
                JSONArray array = new JSONArray(jsHandlersJson);
                int n = array.length();
                if (n > 0) {
                    jsHandlers.clear();
                    for (int i = 0; i < n; i++) {
                        String val = (String) array.opt(i);
                        jsHandlers.add(val);
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // Runs whether or not parsing succeeded, using whatever the set holds at this
                // point.
                OfflineResources.removeResources(jsHandlers);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Wraps OfflineResources.release so that any Throwable it raises cannot break either load
     * path.
     */
    private void applyWebViewSettings() {
        try {
            OfflineResources.release();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Refills fieldRules from the stored text. Empty text, a parse failure or an empty array
     * leaves the map as it was.
     */
    private void loadFieldRules() {
        if (!TextUtils.isEmpty(fieldRulesJson)) {
            try {
                JSONArray array = new JSONArray(fieldRulesJson);
                int n = array.length();
                if (n > 0) {
                    fieldRules.clear();
                    for (int i = 0; i < n; i++) {
                        FieldRule m = parseFieldRule(array.optJSONObject(i));
                        if (m != null) fieldRules.put(m.name, m);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Registers one field rule with OfflineResources. Only applySettings calls it.
     */
    private void applyFieldRule(FieldRule m) {
        OfflineResources.registerMaterial(m);
    }

    /**
     * Writes every field to the storage route chosen by MultiProcess.isEnabled(). applySettings
     * passes the site-rule array text first and the frequency-rule text second. Scalars and both
     * URL sets are written every time. The page values and the four JSON texts are written only
     * when non-empty, so otherwise the stored copies stay.
     */
    private void saveSettings(String siteScopes, String siteRatesStr) {
        boolean multiProcess = MultiProcess.isEnabled();
        if (multiProcess) {
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), urlU);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), urlV);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), appKey);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Long.valueOf(timeoutMs));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(limitQ));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(enableFlag));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(switchM));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(switchN));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), stringO);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intP));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), stringQ);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intR));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(maxSizeMb));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intT));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intU));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intV));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(switchW));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(flagX));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intY));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intZ));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(switchA));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(limitR));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(limitS));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(ttlSeconds));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(switchD));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intE));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(reportMode));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(reportStrategy));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(enabledN));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(enabledO));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), userAgent);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), cookieString);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(flagJ));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(intW));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(timeoutX));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Long.valueOf(fetchTime));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), enabledUrls);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), allowedUrls);
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(sdkCacheLimit));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(extraFlag));
            a.a(StringDecryptor.decode(""),
                    StringDecryptor.decode(""), Integer.valueOf(bitmask));
            // The page pair is skipped when empty. Clearing the stored copies happens only in
            // applySettings.
            if (!TextUtils.isEmpty(pageUrl)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), pageUrl);
            }
            if (!TextUtils.isEmpty(pageTitle)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), pageTitle);
            }

            if (!TextUtils.isEmpty(siteRatesStr)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), siteRatesStr);
            }

            if (!TextUtils.isEmpty(siteScopes)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), siteScopes);
            }

            if (!TextUtils.isEmpty(jsHandlersJson)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), jsHandlersJson);
            }

            if (!TextUtils.isEmpty(fieldRulesJson)) {
                a.a(StringDecryptor.decode(""),
                        StringDecryptor.decode(""), fieldRulesJson);
            }

        } else {
            // Same keys and values as the multi-process branch. The order of the puts only mirrors
            // the field order and carries no dependency.
            SpStore s = openSpStore();
            s.put(StringDecryptor.decode(""), urlU);
            s.put(StringDecryptor.decode(""), urlV);
            s.put(StringDecryptor.decode(""), appKey);
            s.put(StringDecryptor.decode(""), timeoutMs);
            s.put(StringDecryptor.decode(""), limitQ);
            s.put(StringDecryptor.decode(""), enableFlag);
            s.put(StringDecryptor.decode(""), switchM);
            s.put(StringDecryptor.decode(""), switchN);
            s.put(StringDecryptor.decode(""), stringO);
            s.put(StringDecryptor.decode(""), intP);
            s.put(StringDecryptor.decode(""), stringQ);
            s.put(StringDecryptor.decode(""), intR);
            s.put(StringDecryptor.decode(""), maxSizeMb);
            s.put(StringDecryptor.decode(""), intT);
            s.put(StringDecryptor.decode(""), intU);
            s.put(StringDecryptor.decode(""), intV);
            s.put(StringDecryptor.decode(""), switchW);
            s.put(StringDecryptor.decode(""), flagX);
            s.put(StringDecryptor.decode(""), intY);
            s.put(StringDecryptor.decode(""), intZ);
            s.put(StringDecryptor.decode(""), switchA);
            s.put(StringDecryptor.decode(""), limitR);
            s.put(StringDecryptor.decode(""), ttlSeconds);
            s.put(StringDecryptor.decode(""), switchD);
            s.put(StringDecryptor.decode(""), intE);
            s.put(StringDecryptor.decode(""), userAgent);
            s.put(StringDecryptor.decode(""), cookieString);
            s.put(StringDecryptor.decode(""), reportMode);
            s.put(StringDecryptor.decode(""), reportStrategy);
            s.put(StringDecryptor.decode(""), enabledN);
            s.put(StringDecryptor.decode(""), enabledO);
            s.put(StringDecryptor.decode(""), flagJ);
            s.put(StringDecryptor.decode(""), intW);
            s.put(StringDecryptor.decode(""), timeoutX);
            s.put(StringDecryptor.decode(""), fetchTime);
            // The live synchronized sets are passed directly.
            s.put(StringDecryptor.decode(""), enabledUrls);
            s.put(StringDecryptor.decode(""), allowedUrls);
            s.put(StringDecryptor.decode(""), sdkCacheLimit);
            s.put(StringDecryptor.decode(""), extraFlag);
            s.put(StringDecryptor.decode(""), bitmask);
            if (!TextUtils.isEmpty(pageUrl)) {
                s.put(StringDecryptor.decode(""), pageUrl);
            }
            if (!TextUtils.isEmpty(pageTitle)) {
                s.put(StringDecryptor.decode(""), pageTitle);
            }
            s.put(StringDecryptor.decode(""), limitS);
            if (!TextUtils.isEmpty(siteRatesStr)) {
                s.put(StringDecryptor.decode(""), siteRatesStr);
            }

            if (!TextUtils.isEmpty(siteScopes)) {
                s.put(StringDecryptor.decode(""), siteScopes);
            }

            if (!TextUtils.isEmpty(jsHandlersJson)) {
                s.put(StringDecryptor.decode(""), jsHandlersJson);
            }

            if (!TextUtils.isEmpty(fieldRulesJson)) {
                s.put(StringDecryptor.decode(""), fieldRulesJson);
            }

        }
    }

    /**
     * Opens the named store with the global context on each call. No instance is cached in a
     * field.
     */
    private SpStore openSpStore() {
        return SpStore.of(StringDecryptor.decode(""), AdSdkGlobal.getContext());
    }

    /**
     * Falls back to a decoded constant whenever urlU is null or empty, for example after a
     * response stored "".
     */
    public String getUrlU() {
        if (TextUtils.isEmpty(urlU)) {
            return StringDecryptor.decode("");
        }
        return urlU;
    }

    public String getUrlV() {
        if (TextUtils.isEmpty(urlV)) {
            return StringDecryptor.decode("");
        }
        return urlV;
    }

    public boolean isEnabledN() {
        return enabledN == 1;
    }

    public boolean isInstallReminderEnabled() {
        return enabledO == 1;
    }

    public int getDownloadPromptMode() {
        return intR;
    }

    /**
     * Converts megabytes to bytes with int arithmetic: 30 gives 31457280. Values of 2048 or more
     * overflow, and 2048 wraps to -2147483648.
     */
    public int getMaxSizeWithoutPrompt() {
        return maxSizeMb * 1024 * 1024;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Milliseconds, as converted in applySettings.
     */
    public long getTimeoutMs() {
        return timeoutMs;
    }

    public int getLimitQ() {
        return limitQ;
    }

    public int getLimitR() {
        return limitR;
    }

    // Seconds between checks of the cached web pages for a new version.
    public int getCacheRefreshInterval() {
        return ttlSeconds;
    }

    public int getIntE() {
        return intE;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCookieString() {
        return cookieString;
    }

    public int getReportMode() {
        return reportMode;
    }

    public int getReportStrategy() {
        return reportStrategy;
    }

    /**
     * True for modes 1, 2 and 3, the non-zero values that normalizeReportMode keeps.
     */
    public boolean isReportEnabled() {
        return getReportMode() != 0;
    }

    /**
     * True only for strategy 1, which is also what any out-of-range value was turned into.
     */
    public boolean isReportStrategyOn() {
        return getReportStrategy() == 1;
    }

    public boolean isClickRecordEnabled() {
        return switchD == 1;
    }

    public boolean isEnableFlagOn() {
        return enableFlag == 1;
    }

    public boolean isSwitchMOn() {
        return switchM == 1;
    }

    public boolean isSwitchNOn() {
        return switchN == 1;
    }

    public String getStringO() {
        return stringO;
    }

    public int getIntP() {
        return intP;
    }

    public String getStringQ() {
        return stringQ;
    }

    public int getIntT() {
        return intT;
    }

    public int getIntU() {
        return intU;
    }

    public int getIntV() {
        return intV;
    }

    public boolean isDownloadRetryEnabled() {
        return switchW == 1;
    }

    public boolean isFlagXOn() {
        return flagX == 1;
    }

    /**
     * Returns the raw value behind isFlagXOn, which checks only for exactly 1.
     */
    public int getDownloadFeatureFlags() {
        return flagX;
    }

    public int getDownloadRetryMinutes() {
        return intY;
    }

    public int getDownloadRetryCount() {
        return intZ;
    }

    public int getSdkCacheLimit() {
        return sdkCacheLimit;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public int getBitmask() {
        return bitmask;
    }

    public boolean isCacheDownloadDirEnabled() {
        return switchA == 1;
    }

    /**
     * Unknown keys fall back to the rule that getSiteRule builds, so blockedKeys can affect the
     * answer.
     */
    public boolean isSwitchCOn(int key) {
        return getSiteRule(String.valueOf(key)).switchC == 1;
    }

    /**
     * Looks the rule up through AdSdkGlobal.getSettings() rather than this instance. Mode 1
     * requires wifi; mode 2 accepts any network type other than 0. Mode 3 and every other value
     * return false.
     */
    public boolean isNetworkAllowed(String key) {
        SiteRule rule = AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key));
        switch (rule.networkMode) {
            case 1:
                return NetworkUtils.isWifi(AdSdkGlobal.getContext());
            case 2:
                return NetworkUtils.getNetworkType(AdSdkGlobal.getContext()) != 0;
            case 3:
                return false;
            default:
                return false;
        }
    }

    public boolean isSwitchHOn(String key) {
        return getSiteRule(String.valueOf(key)).switchH == 1;
    }

    public int getCountT(String key) {
        return getSiteRule(String.valueOf(key)).countT;
    }

    /**
     * A null key returns a fixed answer without a lookup. The null-key fallbacks here and below
     * are true for this and isSwitchQOff, 1500 for getIntervalR, 20 for getLimitU and -1 for the
     * level getters.
     */
    public boolean isSwitchPOn(String key) {
        if (key == null) return true;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).switchP == 1;
    }

    public boolean isSwitchQOff(String key) {
        if (key == null) return true;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).switchQ == 0;
    }

    public int getIntervalR(String key) {
        if (key == null) return 1500;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).intervalR;
    }

    public int getLevelL(String key) {
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).levelL;
    }


    /**
     * Lists the cached copies of the rule's allowed resources. Each URL found by
     * OfflineResources.getResource becomes an object holding its url and MIME type, and URLs not
     * cached are skipped, so the result can be an empty array. It returns null when there is no
     * allowed array or when building the JSON throws.
     */
    public JSONArray getCachedResources(String codeId) {
        try {
            SiteRule rule = AdSdkGlobal.getSettings().getSiteRule(String.valueOf(codeId));
            if (rule == null || rule.allowedArray == null) {
                return null;
            }
            JSONArray arr = new JSONArray();
            for (String url : rule.allowedArray) {
                WebCacheEntry m = OfflineResources.getResource(url);
                if (m != null) {
                    JSONObject j = new JSONObject();
                    j.put(StringDecryptor.decode(""), m.getUrl());
                    j.put(StringDecryptor.decode(""), m.getMimeType());
                    arr.put(j);
                }
            }
            return arr;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Checks only that the rule has an allowed array. Whether any of its entries are cached is not
     * checked, so this can be true while getCachedResources returns an empty array.
     */
    public boolean hasAllowedArray(String codeId) {
        try {
            SiteRule rule = AdSdkGlobal.getSettings().getSiteRule(String.valueOf(codeId));
            if (rule == null || rule.allowedArray == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getLevelI(String key) {
        return getSiteRule(String.valueOf(key)).levelI;
    }

    public int getLevelK(String key) {
        return getSiteRule(key).levelK;
    }

    public int getLevelM(String key) {
        if (key == null) return -1;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).levelM;
    }

    /**
     * A rule value of -1 means unset and falls through to defaultTimeout. For example, -1 with
     * isVideo true gives 20, and with false gives 5. Any other rule value, including 0, is
     * returned as is.
     */
    public int getTimeout(String key, boolean isVideo) {
        if (key == null) return defaultTimeout(isVideo);
        SiteRule r = AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key));
        if (r.timeout != -1) return r.timeout;
        return defaultTimeout(isVideo);
    }

    public boolean isSwitchWOff(String key) {
        if (key == null) return true;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).switchW != 1;
    }

    public boolean isSwitchXOff(String key) {
        return getSiteRule(String.valueOf(key)).switchX == 0;
    }

    public int getLimitU(String key) {
        if (key == null) return 20;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).limitU;
    }

    public int getLevelN(String key) {
        if (key == null) return -1;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).levelN;
    }

    /**
     * A key of 0 returns false without looking up a rule.
     */
    public boolean isSwitchOOn(int key) {
        if (key == 0) return false;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).switchO == 1;
    }

    public boolean isSwitchFOn(String key) {
        if (key == null) return true;
        return AdSdkGlobal.getSettings().getSiteRule(String.valueOf(key)).switchF == 1;
    }

    /**
     * Returns null once fetchTime is more than two days (172800000 ms) in the past; with fetchTime
     * 0 that is always the case. Otherwise it returns a new list copied from the set, so callers
     * can change it without touching the stored entries.
     */
    public List<String> getEnabledUrls() {
        if (fetchTime + 2 * 24 * 60L * 60L * 1000 < System.currentTimeMillis()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Iterator<String> itr = enabledUrls.iterator();
        while (itr.hasNext()) {
            list.add(itr.next());
        }
        return list;
    }

    /**
     * Same two-day rule and copy as getEnabledUrls, applied to allowedUrls.
     */
    public List<String> getAllowedUrls() {
        if (fetchTime + 2 * 24 * 60L * 60L * 1000 < System.currentTimeMillis()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Iterator<String> itr = allowedUrls.iterator();
        while (itr.hasNext()) {
            list.add(itr.next());
        }
        return list;
    }

    // Whether landing-page HTML is uploaded on wifi only.
    public boolean isUploadLimited() {
        return flagJ == 1;
    }

    // How many pages of one landing-page visit get the reading tracker.
    public int getUrlTrackLimit() {
        return intW;
    }

    /**
     * Writes 3000 back into the field when it is zero or negative, so later calls and the next
     * save see the corrected value.
     */
    public int getTimeoutX() {
        if (timeoutX <= 0) {
            timeoutX = 3000;
        }
        return timeoutX;
    }

    public int getLevelB(int key) {
        return getSiteRule(String.valueOf(key)).levelB;
    }

    public int getLevelJ(int key) {
        return getSiteRule(String.valueOf(key)).levelJ;
    }

    public int getLimitS() {
        return limitS;
    }

    /**
     * Missing keys get a freshly built default on every call, and it is never added to the map. A
     * key added later through addBlockedKey therefore changes the very next lookup.
     */
    public SiteRule getSiteRule(String key) {
        SiteRule r = siteRules.get(key);
        if (r == null) return defaultSiteRule(key);
        return r;
    }

    /**
     * Builds the fallback rule for a key the server did not describe. A key in blockedKeys gets 0
     * for setTypeEnable instead of 1, and the allowed array is always null, so hasAllowedArray is
     * false for it.
     */
    private SiteRule defaultSiteRule(String key) {
        int sc = blockedKeys.contains(key) ? 0 : 1;
        return SiteRule.builder()
                .setKey(key)
                .setSiteNumber(1)
                .setTypeEnable(sc)
                .setNotNull(2)
                .setNotBlocked(1)
                .setTimeoutFor(1)
                .setSizeLimit(100)
                .setSiteCount(0)
                .setTimeout(1)
                .setSiteMax(3)
                .setPriority(-1)
                .setTypeTwo(-1)
                .setSiteIndex(2)
                .setSiteFlag(-1)
                .setSiteEnabled(1)
                .setPermission(-1)
                .setLimitOverride(-1)
                .setWindow(20)
                .setAllowedArray((JSONArray) null);
    }

    // The web template that the server announced; none until it names one.
    public AdTemplate getTemplate() {
        return template;
    }

    /**
     * Uses the video branch of getTimeout, so an unknown or unset key yields 20.
     */
    public int getSlotBufferTimeout(String key) {
        return getTimeout(key, true);
    }

    // The networks on which the slot's video may play (see SiteRule.networkMode).
    public int getNetworkMode(int key) {
        return getSiteRule(String.valueOf(key)).networkMode;
    }

    /**
     * Returns the live copy-on-write list. Iteration sees a snapshot, while later appends from
     * either parse path become visible on the next read.
     */
    public List<FrequencyRule> getFrequencyRules() {
        return frequencyRules;
    }

    /**
     * Affects only keys absent from siteRules, through defaultSiteRule. The set is a plain
     * HashSet.
     */
    public void addBlockedKey(String key) {
        blockedKeys.add(key);
    }

    /**
     * Fallback used when the key is null or the rule's timeout is -1.
     */
    private int defaultTimeout(boolean isVideo) {
        if (isVideo) {
            return 20;
        }
        return 5;
    }

}
