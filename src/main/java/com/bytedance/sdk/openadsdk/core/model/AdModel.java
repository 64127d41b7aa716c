/*
 * Holds one ad's data in memory and turns it into a JSON object, with a small reader that fills a
 * few fields back from JSON. Most members are plain fields with getters and setters, but several
 * getters read through the attached VideoInfo or AdStats and return a fixed fallback when that
 * object is absent. isReadyToShow checks the end-card list before display, and setExtra also
 * notifies the web view helper and the offline resource registry. toJson writes nearly every field
 * under keys from StringDecryptor, nesting sub-objects and lists, and swallows any exception so
 * callers always get an object back.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineResources;
import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdModel {

    /**
     * Two models are equal when they are the same class and both adKey and title match, compared
     * with Objects.equals so null matches null; no other field counts.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AdModel adModel = (AdModel) obj;
        return Objects.equals(adKey, adModel.adKey) && Objects.equals(title, adModel.title);
    }

    /**
     * Uses the same two fields as equals so equal models hash alike; an instance placed in a
     * hash-based collection hashes differently if setAdKey or setTitle is called afterwards.
     */
    @Override
    public int hashCode() {
        return Objects.hash(adKey, title);
    }

    private SlotInfo appInfo;
    private PrivacyInfo privacyInfo;

    /**
     * Starts with the result of StringDecryptor.decrypt and is replaced by setAdKey or by
     * fillFromJson.
     */
    private String adKey = StringDecryptor.decrypt("");
    private long timestamp;
    private int duration;
    private int imageMode;
    private boolean interactive;
    private int playCount;
    private String adUrl;
    /**
     * Defaults to 1 until setShowMode is called, while the other int fields start at 0.
     */
    private int showMode = 1;
    private int adType;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True only for mode 1; mode starts at 0, so this is false until setMode(1) is called.
     */
    public boolean isStandardMode() {
        return mode == 1;
    }

    private int mode;

    private int interactionType;
    private String description;

    private int orientation;
    private int layoutType;

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Starts as a fresh PermissionFlags, but setDisplayConfig accepts null, which is why toJson
     * checks it before reading its flags.
     */
    private PermissionFlags displayConfig = new PermissionFlags();
    private int progress;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private int retryCount;

    public PermissionFlags getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(PermissionFlags flags) {
        this.displayConfig = flags;
    }

    private AdSlot adSlot;

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(AdSlot slot) {
        adSlot = slot;
    }

    /**
     * Plain holder used for the extra, resourcePackage and pageInfo fields; toJson writes only the
     * extra field's id, type, title, name, value, icon and code, not its url or version.
     */
    public static class ExtraInfo {

        private String id;
        private String type;
        private String title;
        private String name;
        private String value;
        private String icon;

        private String code;

        private String url;

        private String version;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Enabled only when getStatus returns 1; with no VideoInfo the status falls back to 0, so this
     * returns false.
     */
    public boolean isEnabled() {
        return getStatus() == 1;
    }

    /**
     * Reads the status from the attached VideoInfo, giving 0 when none is set.
     */
    public int getStatus() {
        if (videoInfo == null) {
            return 0;
        }

        return videoInfo.getStatus();
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Starts at -200 rather than 0 until setPriority is called, and toJson writes this value as
     * is.
     */
    private int priority = -200;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private VideoInfo videoInfo;

    /**
     * Private and read only by toJson; gives 0 without a VideoInfo.
     */
    private int getMaterialType() {
        if (videoInfo == null) {
            return 0;
        }

        return videoInfo.getMaterialType();
    }

    private AdStats stats;

    private boolean autoDownload;

    /**
     * Returns true when no AdStats is attached; otherwise false only when the stats' pause count
     * is exactly 1, so a count of 0 or 2 still returns true.
     */
    public boolean isDownloadRequired() {
        if (stats == null) {
            return true;
        }

        return stats.getPauseCount() != 1;
    }

    /**
     * Needs an AdStats with a replay count of exactly 1; with no stats attached it is false.
     */
    public boolean isSubmitted() {
        return stats != null && stats.getReplayCount() == 1;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * True only when the interactive flag is set and the interaction type is 1; either alone is
     * not enough.
     */
    public boolean isInteractiveClick() {
        return isInteractive() && getInteractionType() == 1;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isVerified() {
        return getCheckStatus() == 1;
    }

    /**
     * Falls back to 1 when no VideoInfo is set, so isVerified returns true for a model without
     * video data.
     */
    public int getCheckStatus() {
        if (videoInfo == null) {
            return 1;
        }

        return videoInfo.getCheckStatus();
    }

    /**
     * Unlike the other VideoInfo readers, there is no positive fallback here: without a VideoInfo
     * this is false.
     */
    public boolean hasValidMaterial() {
        return videoInfo != null && videoInfo.isMaterialValid();
    }

    /**
     * Fallback is 1 without a VideoInfo, while getMaterialExtra below falls back to 0.
     */
    public int getMaterialStyle() {
        if (videoInfo == null) {
            return 1;
        }

        return videoInfo.getMaterialStyle();
    }

    public int getMaterialExtra() {
        if (videoInfo == null) {
            return 0;
        }

        return videoInfo.getMaterialExtra();
    }

    private ExtraInfo extra;

    public ExtraInfo getExtra() {
        return extra;
    }

    public void setExtra(ExtraInfo extra) {
        this.extra = extra;

        // Extra is assigned before these two calls, so the model handed to registerResource
        // already carries the new value.
        com.bytedance.sdk.openadsdk.core.widget.webview.WebViewHelper.getInstance().refresh();

        // Every call of setExtra registers the model again, including calls that pass null.
        OfflineResources.registerResource(this);
    }

    // The zip of the ad's web resources, and the web page (template) that shows the ad.
    private ExtraInfo resourcePackage;
    private ExtraInfo pageInfo;

    public ExtraInfo getResourcePackage() {
        return resourcePackage;
    }

    public void setResourcePackage(ExtraInfo resourcePackage) {
        this.resourcePackage = resourcePackage;
    }

    public ExtraInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(ExtraInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public AdStats getStats() {
        return stats;
    }

    public void setStats(AdStats stats) {
        this.stats = stats;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    private Endcard firstEndcard;
    private Endcard secondEndcard;
    private String sdkVersion;

    public Endcard getFirstEndcard() {
        return firstEndcard;
    }

    public void setFirstEndcard(Endcard card) {
        firstEndcard = card;
    }

    public Endcard getSecondEndcard() {
        return secondEndcard;
    }

    public void setSecondEndcard(Endcard card) {
        secondEndcard = card;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String version) {
        sdkVersion = version;
    }

    /**
     * The getter returns this list itself, not a copy, so changes through it or through addEndcard
     * are what isReadyToShow and toJson see.
     */
    private List<Endcard> endcardList = new ArrayList<>();

    public List<Endcard> getEndcardList() {
        return endcardList;
    }

    public void addEndcard(Endcard card) {
        endcardList.add(card);
    }

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    /**
     * Both lists start empty and are handed out directly by their getters; callers add URLs
     * through the returned lists, since there are no add methods for them.
     */
    private List<String> impressionUrls = new ArrayList<>();

    private List<String> clickUrls = new ArrayList<>();

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    private String landingUrl;
    private String webTitle;
    private String logoUrl;

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String url) {
        landingUrl = url;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String title) {
        webTitle = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String url) {
        logoUrl = url;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public SlotInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SlotInfo appInfo) {
        this.appInfo = appInfo;
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    public void setPrivacyInfo(PrivacyInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * Filled through addFilterWord; toJson writes only the entries that filterWordToJson accepts.
     */
    private List<FilterWord> filterWords = new ArrayList<>();

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void addFilterWord(FilterWord word) {
        filterWords.add(word);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    private boolean allowDownload;

    public boolean isAllowDownload() {
        return allowDownload;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    private boolean skipped;

    // Whether the ad was shown from the ads kept in cache.
    private boolean fromCache;

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    private Map<String, Object> extras;

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(JSONObject json) {
        extraJson = json;
    }

    private JSONObject extraJson;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String data) {
        extraData = data;
    }

    private String extraData;

    /**
     * Needs at least one end card, at least three when imageMode is 4, and every card valid; for
     * example imageMode 4 with two valid cards returns false, and imageMode 2 with one valid card
     * returns true.
     */
    public boolean isReadyToShow() {
        if (endcardList.isEmpty()) {
            return false;
        }

        if (imageMode == 4 && endcardList.size() < 3) {
            return false;
        }

        for (Endcard ec : endcardList) {
            if (!ec.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives -1 when no VideoInfo is set, unlike the other VideoInfo readers, which fall back to 0
     * or 1.
     */
    public int getSourceState() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getSourceState();
    }

    /**
     * Complete only when progress equals 1; progress starts at 0.
     */
    public boolean isProgressComplete() {
        return getProgress() == 1;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Builds a new object on each call. org.json drops a key whose value is null, so unset string
     * fields are left out rather than written as nulls.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        // A failing put stops the build at that point, and the catch below returns whatever was
        // written before it.
        try {
            result.put(StringDecryptor.decrypt(""), getAdType());
            result.put(StringDecryptor.decrypt(""), getSdkVersion());
            result.put(StringDecryptor.decrypt(""), getAdKey());
            result.put(StringDecryptor.decrypt(""), getAdUrl());
            result.put(StringDecryptor.decrypt(""), isAutoDownload());
            result.put(StringDecryptor.decrypt(""), getProgress());
            result.put(StringDecryptor.decrypt(""), getPriority());
            result.put(StringDecryptor.decrypt(""), isInteractive());
            result.put(StringDecryptor.decrypt(""), getInteractionType());
            result.put(StringDecryptor.decrypt(""), getDescription());
            result.put(StringDecryptor.decrypt(""), getRetryCount());
            result.put(StringDecryptor.decrypt(""), getMode());

            // An end card is written as a nested object only if it exists and has a non-empty URL;
            // otherwise its key is missing.
            Endcard firstCard = getFirstEndcard();
            if (firstCard != null && !TextUtils.isEmpty(firstCard.getUrl())) {
                JSONObject endcard = new JSONObject();
                endcard.put(StringDecryptor.decrypt(""), firstCard.getUrl());
                endcard.put(StringDecryptor.decrypt(""), firstCard.getHeight());
                endcard.put(StringDecryptor.decrypt(""), firstCard.getWidth());
                result.put(StringDecryptor.decrypt(""), endcard);
            }

            Endcard secondCard = getSecondEndcard();
            if (secondCard != null && !TextUtils.isEmpty(secondCard.getUrl())) {
                JSONObject endcard = new JSONObject();
                endcard.put(StringDecryptor.decrypt(""), secondCard.getUrl());
                endcard.put(StringDecryptor.decrypt(""), secondCard.getHeight());
                endcard.put(StringDecryptor.decrypt(""), secondCard.getWidth());
                result.put(StringDecryptor.decrypt(""), endcard);
            }

            // Embedded as the same object, not a copy.
            JSONObject extraObject = getExtraJson();
            if (extraObject != null) {
                result.put(StringDecryptor.decrypt(""), extraObject);
            }

            // Skipped when setDisplayConfig was given null; otherwise all six flags go into one
            // nested object.
            PermissionFlags permission = getDisplayConfig();
            if (permission != null) {
                JSONObject flags = new JSONObject();
                flags.put(StringDecryptor.decrypt(""), permission.allowWifi);
                flags.put(StringDecryptor.decrypt(""), permission.allowCellular);
                flags.put(StringDecryptor.decrypt(""), permission.allowLocation);
                flags.put(StringDecryptor.decrypt(""), permission.allowBluetooth);
                flags.put(StringDecryptor.decrypt(""), permission.allowAudio);
                flags.put(StringDecryptor.decrypt(""), permission.allowVideo);
                result.put(StringDecryptor.decrypt(""), flags);
            }

            // The slot serialises itself through its own toJsonObj.
            AdSlot slot = getAdSlot();
            if (slot != null) {
                JSONObject info = slot.toJsonObj();
                result.put(StringDecryptor.decrypt(""), info);
            }

            // The list fields are never null unless replaced, so these arrays are written even
            // when empty, as [].
            List<Endcard> cards = getEndcardList();
            if (cards != null) {
                JSONArray arr = new JSONArray();
                for (Endcard card : cards) {
                    JSONObject cardJson = new JSONObject();
                    cardJson.put(StringDecryptor.decrypt(""), card.getUrl());
                    cardJson.put(StringDecryptor.decrypt(""), card.getHeight());
                    cardJson.put(StringDecryptor.decrypt(""), card.getWidth());
                    arr.put(cardJson);
                }

                result.put(StringDecryptor.decrypt(""), arr);
            }

            List<String> impressions = getImpressionUrls();
            if (impressions != null) {
                JSONArray arr = new JSONArray();
                for (String url : impressions) {
                    arr.put(url);
                }
                result.put(StringDecryptor.decrypt(""), arr);
            }

            List<String> clicks = getClickUrls();
            if (clicks != null) {
                JSONArray arr = new JSONArray();
                for (String url : clicks) {
                    arr.put(url);
                }
                result.put(StringDecryptor.decrypt(""), arr);
            }

            result.put(StringDecryptor.decrypt(""), getDownloadUrl());
            result.put(StringDecryptor.decrypt(""), getLandingUrl());
            result.put(StringDecryptor.decrypt(""), getWebTitle());
            result.put(StringDecryptor.decrypt(""), getTitle());
            result.put(StringDecryptor.decrypt(""), getImageMode());
            result.put(StringDecryptor.decrypt(""), isInteractive());
            result.put(StringDecryptor.decrypt(""), getPlayCount());
            result.put(StringDecryptor.decrypt(""), getLogoUrl());
            result.put(StringDecryptor.decrypt(""), getShowMode());
            result.put(StringDecryptor.decrypt(""), getLayoutType());
            result.put(StringDecryptor.decrypt(""), getOrientation());

            // Written only when setAppInfo or fillFromJson has supplied an app info.
            SlotInfo app = getAppInfo();
            if (app != null) {
                JSONObject info = new JSONObject();
                info.put(StringDecryptor.decrypt(""), app.getDescription());
                info.put(StringDecryptor.decrypt(""), app.getIconUrl());
                info.put(StringDecryptor.decrypt(""), app.getLabel());
                info.put(StringDecryptor.decrypt(""), app.getScore());
                info.put(StringDecryptor.decrypt(""), app.getCommentCount());
                info.put(StringDecryptor.decrypt(""), app.getPackageName());
                info.put(StringDecryptor.decrypt(""), app.getAppSize());
                result.put(StringDecryptor.decrypt(""), info);
            }

            PrivacyInfo privacy = getPrivacyInfo();
            if (privacy != null) {
                JSONObject info = new JSONObject();
                info.put(StringDecryptor.decrypt(""), privacy.getPolicyUrl());
                info.put(StringDecryptor.decrypt(""), privacy.getPermissionUrl());
                info.put(StringDecryptor.decrypt(""), privacy.getPermissionType());
                result.put(StringDecryptor.decrypt(""), info);
            }

            // filterWordToJson returns null for a null, invalid or failing word, and those entries
            // are skipped, so the array can be shorter than the list.
            List<FilterWord> filters = getFilterWords();
            if (filters != null) {
                JSONArray arr = new JSONArray();
                for (FilterWord word : filters) {
                    JSONObject wordJson = filterWordToJson(word);
                    if (wordJson != null) {
                        arr.put(wordJson);
                    }

                }

                result.put(StringDecryptor.decrypt(""), arr);
            }

            result.put(StringDecryptor.decrypt(""), getDuration());
            result.put(StringDecryptor.decrypt(""), getTimestamp());

            AdStats adStats = getStats();
            if (adStats != null) {
                result.put(StringDecryptor.decrypt(""), adStats.toJson());
            }

            // Written even without a VideoInfo, in which case it holds the getters' fallbacks:
            // style 1, extra 0, type 0, source state -1, status 0, check status 1.
            JSONObject videoJson = new JSONObject();
            videoJson.put(StringDecryptor.decrypt(""), getMaterialStyle());
            videoJson.put(StringDecryptor.decrypt(""), getMaterialExtra());
            videoJson.put(StringDecryptor.decrypt(""), getMaterialType());
            videoJson.put(StringDecryptor.decrypt(""), getSourceState());
            videoJson.put(StringDecryptor.decrypt(""), getStatus());
            videoJson.put(StringDecryptor.decrypt(""), getCheckStatus());
            result.put(StringDecryptor.decrypt(""), videoJson);

            // Each map entry is copied under its own key; an empty map still yields an empty
            // nested object.
            if (getExtras() != null) {
                JSONObject extraJson = new JSONObject();
                Set<Map.Entry<String, Object>> entrySet = getExtras().entrySet();
                if (entrySet != null && !entrySet.isEmpty()) {
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        extraJson.put(key, value);
                    }
                }
                result.put(StringDecryptor.decrypt(""), extraJson);
            }

            // Only the extra field is written here; resourcePackage and pageInfo are not
            // serialised.
            ExtraInfo extra = getExtra();
            if (extra != null) {
                JSONObject extraJson = new JSONObject();
                extraJson.put(StringDecryptor.decrypt(""), extra.getId());
                extraJson.put(StringDecryptor.decrypt(""), extra.getType());
                extraJson.put(StringDecryptor.decrypt(""), extra.getTitle());
                extraJson.put(StringDecryptor.decrypt(""), extra.getName());
                extraJson.put(StringDecryptor.decrypt(""), extra.getValue());
                extraJson.put(StringDecryptor.decrypt(""), extra.getIcon());
                extraJson.put(StringDecryptor.decrypt(""), extra.getCode());
                result.put(StringDecryptor.decrypt(""), extraJson);
            }

            result.put(StringDecryptor.decrypt(""), getExtraData());
        } catch (Exception ex) {
            // Ignore
        }
        return result;
    }

    /**
     * A null argument leaves the model unchanged; otherwise only adType, adKey, adUrl and appInfo
     * are touched, and every other field keeps its current value.
     */
    public void fillFromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // The type is always set to 4, whatever the JSON contains.
        adType = 4;
        // optString returns an empty string for a missing key, so a missing value overwrites the
        // field with an empty string, never with null.
        adKey = json.optString(StringDecryptor.decrypt(""));
        adUrl = json.optString(StringDecryptor.decrypt(""));
        // Any app info set earlier is replaced by a new one holding only the icon URL, description
        // and label.
        appInfo = new SlotInfo();
        appInfo.setIconUrl(json.optString(StringDecryptor.decrypt("")));
        appInfo.setDescription(json.optString(StringDecryptor.decrypt("")));
        appInfo.setLabel(json.optString(StringDecryptor.decrypt("")));
    }

    /**
     * Returns null for a null word, a word that fails isValid, or any throwable during the build,
     * so the caller can drop it.
     */
    private JSONObject filterWordToJson(FilterWord word) {
        if (word == null) {
            return null;
        }

        try {
            if (!word.isValid()) {
                return null;
            }

            JSONObject result = new JSONObject();
            result.put(StringDecryptor.decrypt(""), word.getId());
            result.put(StringDecryptor.decrypt(""), word.getName());
            result.put(StringDecryptor.decrypt(""), word.getIsSelected());

            // Second-level options are serialised by calling this method on each option, and the
            // options key is added only when the array ends up non-empty.
            if (word.hasSecondOptions()) {
                JSONArray arr = new JSONArray();
                List<FilterWord> options = word.getOptions();
                for (FilterWord option : options) {
                    arr.put(filterWordToJson(option));
                }
                if (arr.length() > 0) {
                    result.put(StringDecryptor.decrypt(""), arr);
                }
            }

            return result;
        } catch (Throwable ex) {
            return null;
        }
    }
}
