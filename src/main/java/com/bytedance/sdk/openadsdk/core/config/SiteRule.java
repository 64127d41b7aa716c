package com.bytedance.sdk.openadsdk.core.config;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's settings for one ad slot (its key). The fields start at the defaults that
 * SettingsManager.parseSiteRule gives to a rule that leaves them out.
 */
public class SiteRule {
    public String key;
    public int switchH = 1;
    public int switchC = 1;
    public int networkMode = 2;
    public int switchP = 1;
    public int switchW = 1;
    public int levelB = 100;
    public int switchQ = 0;
    public int levelJ = 2;
    public int timeout = 1;
    public int countT = 3;
    public int levelM = -1;
    public int levelN = -1;
    public int levelI = 2;
    private int siteFlag = -1;
    public int switchF = 1;
    public int switchO = 0;
    public int intervalR = 1500;
    public int levelK = 2;
    private int permission = -1;
    private int limitOverride = -1;
    public int limitU = 20;
    public int switchX = 0;
    public int levelL = 0;
    public List<String> allowedArray;

    public static SiteRule builder() {
        return new SiteRule();
    }

    public SiteRule setKey(String key) {
        this.key = key;
        return this;
    }

    public SiteRule setSiteNumber(int value) {
        this.switchH = value;
        return this;
    }

    public SiteRule setTypeEnable(int value) {
        this.switchC = value;
        return this;
    }

    public SiteRule setNotNull(int value) {
        this.networkMode = value;
        return this;
    }

    public SiteRule setNotBlocked(int value) {
        this.switchP = value;
        return this;
    }

    public SiteRule setTimeoutFor(int value) {
        this.switchW = value;
        return this;
    }

    public SiteRule setSizeLimit(int value) {
        this.levelB = value;
        return this;
    }

    public SiteRule setSiteCount(int value) {
        this.switchQ = value;
        return this;
    }

    public SiteRule setSiteLimit(int value) {
        this.levelJ = value;
        return this;
    }

    public SiteRule setTimeout(int value) {
        this.timeout = value;
        return this;
    }

    public SiteRule setSiteMax(int value) {
        this.countT = value;
        return this;
    }

    public SiteRule setPriority(int value) {
        this.levelM = value;
        return this;
    }

    public SiteRule setTypeTwo(int value) {
        this.levelN = value;
        return this;
    }

    public SiteRule setSiteIndex(int value) {
        this.levelI = value;
        return this;
    }

    public SiteRule setSiteFlag(int value) {
        this.siteFlag = value;
        return this;
    }

    public SiteRule setSiteEnabled(int value) {
        this.switchF = value;
        return this;
    }

    public SiteRule setSiteFlagOne(int value) {
        this.switchO = value;
        return this;
    }

    public SiteRule setGroup(int value) {
        this.intervalR = value;
        return this;
    }

    public SiteRule setBlockedFlag(int value) {
        this.levelK = value;
        return this;
    }

    public SiteRule setPermission(int value) {
        this.permission = value;
        return this;
    }

    public SiteRule setLimitOverride(int value) {
        this.limitOverride = value;
        return this;
    }

    public SiteRule setWindow(int value) {
        this.limitU = value;
        return this;
    }

    public SiteRule setTypeOne(int value) {
        this.switchX = value;
        return this;
    }

    public SiteRule setTypeThree(int value) {
        this.levelL = value;
        return this;
    }

    // The URLs of the slot's offline resources; null when the rule names none.
    public SiteRule setAllowedArray(JSONArray array) {
        if (array == null) {
            allowedArray = null;
            return this;
        }
        allowedArray = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            allowedArray.add(array.optString(i));
        }
        return this;
    }
}
