package com.bytedance.sdk.openadsdk.core.config;

/**
 * A server rule on how often something may happen: scope, kind, value and count.
 */
public class FrequencyRule {
    public String scope;
    public String type;
    public String value;
    public int count;
}
