package com.calsator.download;

public interface RequestBuilder {

	RequestBuilder withCondition(Condition condition);

	RequestBuilder withJsonSource(JsonSource json);

	RequestBuilder withStatsReporter(StatsReporter reporter);

	RequestBuilder withEventLogger(EventLogger logger);

	RequestBuilder withResultCallback(ResultCallback callback);

	RequestBuilder withAppInfo(AppInfo3 appInfo);

	RequestBuilder withPermissions(PermissionHelper permissions);

	RequestBuilder withUrl(String url);
}
