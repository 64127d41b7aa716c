/*
 * Uploads batches of cached EventRecord entries for a CacheSyncThread. selectMatch collects each
 * record's JSON into one array, puts it under a single key, and returns the upload API's
 * FilterResult. It returns null for a null or empty batch or when ConfigStateGuard disallows it.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.UploadApi;
import com.bytedance.sdk.openadsdk.core.config.ConfigStateGuard;
import com.calsator.download.StringDecryptor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheRequest extends CacheSyncThread<EventRecord> {
	private UploadApi<EventRecord> provider;

	public CacheRequest(String taskName,String name,
						CacheStore cacheStore,
						UploadApi taskProvider,
						SyncConfig config,
						ConditionChecker checker) {
		super(taskName,name,cacheStore,taskProvider, config, checker);
		// The taskProvider argument goes only to super; this field always holds the global upload
		// API.
		this.provider = AdSdkGlobal.getUploadApi();
		trimEnabled = true;
	}

	@Override
	public FilterResult selectMatch(List<EventRecord> entries) {
		if (provider == null) {
			// If the global API was unset at construction, the lookup is repeated before each
			// batch.
			provider = AdSdkGlobal.getUploadApi();
		}
		if (entries == null || entries.size() == 0 || !ConfigStateGuard.isAllowed()) {
			return null;
		}
		JSONObject param = new JSONObject();
		try {
			JSONArray arr = new JSONArray();
			for (EventRecord entry : entries) {
				arr.put(entry.data);
			}
			// An exception here is swallowed, so the upload can still go out without the array.
			param.put(StringDecryptor.decrypt(""), arr);
		} catch (Exception e) {

		}
        return provider.upload(param);
	}
}
