package com.bytedance.sdk.openadsdk.core.config;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.utils.LogUtils;

import java.util.List;

/**
 * Told when the server's frequency rules change. This app schedules nothing on them: it logs
 * the rules it was given.
 */
public class WakeupTask {
    private static final WakeupTask instance = new WakeupTask();

    public static WakeupTask getInstance() {
        return instance;
    }

    public void schedule() {
        List<FrequencyRule> rules = AdSdkGlobal.getSettings().getFrequencyRules();
        LogUtils.debug("WakeupTask", rules.size() + " frequency rules");
    }
}
