package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache2.FilterResult;

import java.util.List;

/**
 * Takes a batch of queued items (uploads them) and says how that went.
 */
public interface ItemFilter<T> {
    FilterResult apply(List<T> items);
}
