package com.bytedance.embedapplog;

import android.content.Context;

import java.util.Map;

/**
 * Query parameters that the app adds to every analytics request.
 */
public interface IAppParam {
    Map<String, String> getAppSSIDs(Context context);
}
