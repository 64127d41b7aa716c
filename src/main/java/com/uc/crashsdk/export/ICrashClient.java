package com.uc.crashsdk.export;

import java.io.File;

/**
 * The host's callbacks of the crash SDK (registered through com.uc.crashsdk.d).
 */
public interface ICrashClient {
   void onLogGenerated(File logFile, String logType);

   void onClientProcessLogGenerated(String processName, File logFile, String logType);

   File onBeforeUploadLog(File logFile);

   void onCrashRestarting(boolean isSilent);

   void onAddCrashStats(String processName, int key, int count);

   String onGetCallbackInfo(String category, boolean useCache);
}
