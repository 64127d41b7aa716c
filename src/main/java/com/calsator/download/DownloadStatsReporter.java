/*
 * Builds and reports JSON events about a download's lifecycle: completion, a later install of the
 * downloaded package, periodic sweeps of saved task records, progress, and extra fields supplied
 * by a writer. On completion, reportSuccess moves a task from state 1 to state 2, saves it, and
 * for one MIME type starts ForegroundWaitTask. That task polls until the package is installed and
 * then calls reportFailure, which reports the install, settles cache entries and notifies the
 * service. Foreground and background callbacks go through start, which runs PeriodicCheckTask at
 * most once per three minutes and never while a ForegroundWaitTask holds the shared running flag.
 * The static fill and put helpers are shared by all of these paths to add record, storage and
 * settings fields to each event.
 */
package com.calsator.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.i.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that serves as EventBus's result listener, a ForegroundMonitor listener and a
 * ReportListener at once, so all three callback sources reach the same running flag and throttle
 * timestamp.
 */
public class DownloadStatsReporter implements EventBus.ResultListener , ForegroundMonitor.Listener ,
    ReportListener{
   /**
    * True while a ForegroundWaitTask is polling; start() checks it and returns at once, so no
    * sweep overlaps that wait. It is volatile because the flag is written inside a Runnable and
    * read by callers of start().
    */
   private volatile boolean running = false;

   /**
    * Wall-clock time of the last sweep that start() let through; it starts at 0, so the first call
    * always passes the three-minute check.
    */
   private long lastCheckTime;

   private static String EMPTY_STRING = "";

   /**
    * Registration happens once, inside the singleton's constructor. The foreground listener is
    * added only when a global setting equals 1, so without that setting onForeground and
    * onBackground are never called and periodic sweeps never start this way.
    */
   private DownloadStatsReporter() {
       super();
       EventBus.setResultListener(this);
       if (SettingsStore.empty().getInt(StringDecoder.decode(""),0) == 1)
           ForegroundMonitor.getInstance().addListener(this);
   }

   private static volatile DownloadStatsReporter instance;

   /**
    * Double-checked locking: the volatile field lets threads skip the lock once the instance
    * exists, and the second null check inside the lock stops two racing threads from each building
    * one.
    */
   public static DownloadStatsReporter getInstance() {
       if (instance == null) {
           synchronized (DownloadStatsReporter.class) {
               if (instance == null) {
                   instance = new DownloadStatsReporter();
               }
           }
       }
       return instance;
   }

    /**
     * Adds optional fields to an existing event object, using the per-download SettingsStore for
     * this id. A null object is ignored. Failures are caught and only printed, so the object may
     * come back with only some of its fields.
     */
    public static void putExtras(JSONObject object , int downloadId) {
        if(object == null) return;
        SettingsStore settings = SettingsStore.get(downloadId);
       // The two app lookups and the property field depend on a config JSON in the settings; when
       // that config is missing, this whole block is skipped.
       JSONObject x = settings.getJSONObject(StringDecoder.decode(""));
       if (x != null) {
           try {
               AppInfoLoader.AppInfo network_x = EventBus.findNetworkInfo(x.optString(StringDecoder.decode("")));
               if (network_x != null) {
                   object.put(StringDecoder.decode(""),network_x.packageName);
                   object.put(StringDecoder.decode(""),network_x.versionCode);
                   object.put(StringDecoder.decode(""),network_x.versionName);
               }
               AppInfoLoader.AppInfo network_y = EventBus.findNetworkInfo(x.optString(StringDecoder.decode("")));
               if (network_y != null) {
                   object.put(StringDecoder.decode(""),network_y.packageName);
                   object.put(StringDecoder.decode(""),network_y.versionCode);
                   object.put(StringDecoder.decode(""),network_y.versionName);
               }
               object.put(StringDecoder.decode(""),RomUtils.getLastProperty());
           } catch (Throwable t) {
               t.printStackTrace();
           }
       }

       // A separate settings flag decides whether to record, as 1 or 0, what
       // EventBus.canInstallPackages returns for the app context; any error here is ignored
       // silently.
       if(settings.getInt(StringDecoder.decode(""),0) == 1) {
           try {
               int installAllowed = EventBus.canInstallPackages(AppRuntime.getContext()) ? 1 : 0;
               object.put(StringDecoder.decode(""),installAllowed);
           } catch ( Throwable t) {
           }
       }

    }

   /**
    * Runs once for each task that reaches completion: a task must still be in state 1, and it
    * leaves in state 2. The method is static synchronized, so two completions cannot interleave
    * their state changes. Null arguments are logged with the current stack and dropped. Any
    * exception goes to AppUtils.reportError rather than to the caller.
    */
   public static synchronized void reportSuccess(DownloadRecord info , DownloadTask task) {
       try {
           if(info == null || task == null) {
               AppUtils.reportCurrentStack();
               return;
           }

           // Only state 1 goes on; a task already set to 2 by an earlier call is skipped, which
           // keeps the completion event from being reported twice.
           if(task.state != 1) {
               return;
           }

           String referer = resolvePackageName(info,task);
           if(task != null) {
               // The stored name is removed from nameMap as soon as it is read, so it is attached
               // to this task's extras only once.
               String name = CacheRegistry.getInstance().nameMap.get(task.downloadId);
               JSONObject taskExtras = task.extras;
               if (!TextUtils.isEmpty(name)) {
                   CacheRegistry.getInstance().nameMap.remove( task.downloadId);
                   if (taskExtras == null) {
                       taskExtras = new JSONObject();
                   }
                   try {
                       taskExtras.putOpt(StringDecoder.decode(""),name);
                   } catch ( JSONException e) {
                       e.printStackTrace();
                   }
               }

               DownloadManager2.getInstance(AppContext.getContext());
               // Fresh record data is fetched by downloadId and turned into the event body with
               // the speed calculation turned on; putExtras is then keyed by the DownloadRecord's
               // own id.
               DownloadRecord taskInfo = DownloadManager2.getTaskInfo(task.downloadId);
               JSONObject taskJson = new JSONObject();
               taskJson = fillTaskInfo(taskJson,taskInfo,false);
               putExtras(taskJson,info.getId() );
               DownloadEventReporter2.InstanceHolder.getInstance();
               DownloadEventReporter2.report(task.eventTag, StringDecoder.decode(""),taskJson, task);
           }

           task.finishTime = System.currentTimeMillis();


           // The finish time and state 2 are set before updateRecord, so the saved record carries
           // both. PeriodicCheckTask later reads finishTime to age the task out after seven days.
           task.state = 2;
           DownloadRecordManager.InstanceHolder.getInstance().updateRecord(task,info,referer);

           DownloadService2 downloadService2 = DownloadService2.getInstance();
           TaskRetryRunnable task1 = new TaskRetryRunnable(downloadService2, info , referer);
           // Posted to the service's main handler rather than run inline, so TaskRetryRunnable
           // runs after this synchronized method has returned.
           downloadService2.mainHandler.post(task1);
           // Only records whose mimeType matches this decoded constant get the install watch, the
           // file key, the uploader entry and the mirror send below.
           if(StringDecoder.decode("").equals(info.mimeType)) {
               DownloadStatsReporter monitor = DownloadStatsReporter.getInstance();
               // ForegroundWaitTask is an inner class, so it is built on the singleton; while it
               // runs it sets the singleton's running flag.
               ForegroundWaitTask checkTask = monitor.new ForegroundWaitTask( referer);

               MainThreadRunner.getInstance().executeOrRun(checkTask);
               final long id = task.id;
               DownloadStatsReporter mo = DownloadStatsReporter.getInstance();
               final String path = info.getTargetFilePath();
               // 记录下载文件的键，供安装后比对
               if (AppRuntime.getConfig().optInt(StringDecoder.decode(""),0) != 0 &&
                       !TextUtils.isEmpty(path)  &&  id >0)  {
                   // Recording the key needs three things: a non-zero config flag, a target path
                   // that is not empty, and a positive task id. The key is computed on the runner
                   // and stored under the task id as a string, for example key "42" for task id
                   // 42.
                   MainThreadRunner.getInstance().executeOrRun(new Runnable() {
                       @Override
                       public void run() {
                           String m = CacheKeyHelper.buildKey(path);
                           if(!TextUtils.isEmpty(m)) {
                               SharedPreferences spCount = AppContext.getContext().getSharedPreferences(StringDecoder.decode("JlpnXidOK10lOUVZTjZYG0cvYA=="), Context.MODE_PRIVATE);
                               spCount.edit().putString(String.valueOf(id), m).apply();
                           }
                       }
                   });
               }

               // Only tasks marked needReport are upserted into StatsUploader; the downloaded byte
               // count is passed as a string.
               if (task.needReport) {
                   StatsUploader.getInstance().upsertTask(info.getId(), task.id, task.size, referer,
                           info.getTitle(), String.valueOf(task.downloadedBytes), info.getTargetFilePath());
               }

               PackageMirrorResolver.send(info , task.id , task.downloadedBytes , referer);


           }

       } catch (Exception e) {
           AppUtils.reportError(e);
       }
   }


   /**
    * 处理包名对应的下载任务：上报事件、处理待安装任务，并启动后续下载
    * @param packageName 包名
    */
    public synchronized final void reportFailure(final String packageName) {
       // Runs once ForegroundWaitTask sees the package installed. It is keyed by package name, and
       // the record is found through getRecordByUrl. The event is reported at most once per task,
       // because of the done flag. The cache entry is settled, the task's controller is reset, and
       // the service is notified. All exceptions go to AppUtils.reportError.
       try {
           if(TextUtils.isEmpty(packageName)) {
               return;
           }
           // With debug logging on, the exception thrown here is caught by the outer handler
           // below, so in debug builds nothing after this line runs.
           if(DebugLog.isDebugEnabled()) {
               throw new RuntimeException(StringDecoder.decode(""));
           }

           DownloadTask downloadTask = DownloadRecordManager.InstanceHolder.getInstance().getRecordByUrl(packageName);
           // A missing record or one already marked done ends the call here, and so do the later
           // steps; because of this, downloadTask is known to be non-null from here on.
           if(downloadTask == null || downloadTask.done.get()) {
               return;
           }

           // compareAndSet lets only one caller flip done from false to true, so the event is sent
           // at most once even when calls race. A task that fails TaskGuards.isValid skips the
           // report but still goes through the cleanup below.
           if(downloadTask != null && TaskGuards.isValid(downloadTask) && downloadTask.done.compareAndSet(false, true)) {
               // The second value passed to buildEventJson is 4 for tasks of type 4 and 3 for all
               // others; the first is the 0/1/2 result of getPackageStatus.
               int status = 4;
               if (downloadTask.taskType != 4)
                   status = 3;
               JSONObject jo = buildEventJson(getPackageStatus(String.valueOf(downloadTask.id), packageName), status);
               putExtras(jo,downloadTask.downloadId);
               DownloadManager2.getInstance(AppContext.getContext());
               DownloadRecord infoInner = DownloadManager2.getTaskInfo(downloadTask.downloadId);
               if(infoInner != null) {
                   try {
                       jo.put(StringDecoder.decode(""),infoInner.getFailCount());
                   }catch ( Throwable t) {
                   }
                   // Extra fields stored as a string in the record's temp extras are parsed into
                   // an ExtraFieldWriter and merged into the event; an empty or unparseable value
                   // adds nothing.
                   String extraNameHolder = infoInner.getTempExtras().getString(StringDecoder.decode(""));
                   if(!TextUtils.isEmpty(extraNameHolder)) {
                       ExtraFieldWriter holder = ExtraFieldWriter.parse(extraNameHolder);
                       if(holder != null) {
                           holder.writeTo(jo);
                       }
                   }
               }


               DownloadEventReporter2.InstanceHolder.getInstance();
               DownloadEventReporter2.report(downloadTask.eventTag, StringDecoder.decode(""),jo, downloadTask);
               CachePrefs.InstanceHolder.getInstance().save(downloadTask);
           }


           boolean success = false;

           DownloadInfoCache taskCache = DownloadInfoCache.getInstance();
           // A cache entry for this package is taken out of the map and its url passed to
           // IntentLauncher.resolve. A first value of 1 or 3 counts as success: a success event is
           // reported and the task is reset. Any other value reports a different event.
           if(taskCache.cacheEntries.containsKey(packageName)) {
               CacheEntry pt = taskCache.cacheEntries.get(packageName);
               if(pt != null) {
                   taskCache.cacheEntries.remove(packageName);
               }

               if (pt != null) {
                   DownloadEventReporter2.InstanceHolder.getInstance();
                   DownloadEventReporter2.report(StringDecoder.decode(""),downloadTask);
                   int apiStatus = IntentLauncher.resolve( pt.url).first;
                   if(apiStatus == 1 || apiStatus == 3) {
                       DownloadEventReporter2.InstanceHolder.getInstance();
                       DownloadEventReporter2.report(StringDecoder.decode(""),downloadTask);
                       success = true;
                       AppRuntime.getDefaultLogger();
                       AppContext.getContext();
                       downloadTask.reset();
                   } else {
                       DownloadEventReporter2.InstanceHolder.getInstance();
                       DownloadEventReporter2.report(StringDecoder.decode(""),downloadTask);
                   }
               }
           }


           // When the launch did not succeed, the package's TaskInfo is moved from infoMap to
           // StatsUploader and stamped with the current time as its version. The second remove
           // finds nothing, because the first remove already took the entry.
           if(!success) {
               DownloadInfoCache fCache = DownloadInfoCache.getInstance();
               if (fCache.infoMap != null && !TextUtils.isEmpty(packageName) && fCache.infoMap.containsKey(packageName)) {
                   TaskInfo filC = fCache.infoMap.remove(packageName);
                   filC.version = System.currentTimeMillis();
                   StatsUploader.getInstance().addCompletedItem(filC);
                   fCache.infoMap.remove(packageName);
               }
           }

           String i = downloadTask.fileName;
           DownloadService2 service2 = DownloadService2.getInstance();

           // The controller is looked up by the task's file name; if there is one, its ResetTask
           // is posted to the controller's own message handler rather than run here.
           DownloadController controller = service2.getTaskHandler(i);

           if (controller != null) {
               DownloadController.ResetTask resetTask = controller.new ResetTask();
               controller.messageHandler.post(resetTask);
           }


           StatsUploader.getInstance().clearCurrentPackage(packageName);

           DownloadManager2.getInstance(AppContext.getContext());
           // Records are queried under a decoded name and then matched to the package.
           // notifyTaskPaused runs whether or not a match is found; it gets null when there is
           // none, and only a match is dismissed and saved.
           List<DownloadRecord> list = DownloadManager2.queryTasksByName(StringDecoder.decode(""));

           DownloadRecord info = findDownloadInfo(list, packageName);

           if(info != null) {
               DownloadTaskRegistry.getInstance().dismissTask(info.getId());
               DownloadService2.getInstance().notifyTaskPaused(info , packageName);
               CacheRegistry.save( info);
           } else {
               DownloadService2.getInstance().notifyTaskPaused(null , packageName);
           }




       } catch (Exception e) {
           AppUtils.reportError(e);
       }
    }


   /**
    * Returns the first non-null record whose packageName equals the given name. Failing that, it
    * returns the first whose target APK file AppUtils reports as matching the installed package. A
    * null or empty list, or an empty name, gives null.
    */
   private static DownloadRecord findDownloadInfo(List<DownloadRecord> list , String referer) {
       if(list == null || list.isEmpty()) {
           return null;
       }

       if(TextUtils.isEmpty(referer)) {
           return null;
       }

       for(DownloadRecord item : list) {
           if(item != null) {
               // The cheap name comparison is tried before the file check for each item, so for a
               // record whose name matches, its file is never read.
               if(referer.equals(item.packageName)) {
                   return item;
               }
               String filePath = item.getTargetFilePath();
               if(AppUtils.isApkMatchingInstalled( AppContext.getContext(), filePath , referer)) {
                   return item;
               }
           }
       }
       return null;
   }


   /**
    * Writes a large set of record fields into json and returns the same object. It returns json
    * untouched when info is null or when this download's settings flag is 0. A JSONException stops
    * the filling part-way; the fields written so far are kept.
    */
   public static JSONObject fillTaskInfo(JSONObject json, DownloadRecord info, boolean skipSpeedCalculation) {
       if (info == null)
           return json;
       if (SettingsStore.get(info.getId()).getInt(StringDecoder.decode(""), 0) == 0)
           return json;
       try {
           json.put(StringDecoder.decode(""), info.getId());
           json.put(StringDecoder.decode(""), info.fileName);
           json.put(StringDecoder.decode(""), info.url);
           json.put(StringDecoder.decode(""), info.firstStartTime);
           json.put(StringDecoder.decode(""), info.getCurrentBytes());
           json.put(StringDecoder.decode(""), info.totalBytes);
           json.put(StringDecoder.decode(""), info.networkQuality);
           h speedLevel = SpeedMonitor.getInstance().getSpeedLevel();
           json.put(StringDecoder.decode(""), speedLevel.name());
           json.put(StringDecoder.decode(""), info.onlyWifi ? 1 : 0);
           json.put(StringDecoder.decode(""), info.ސ ? 1 : 0);
           json.put(StringDecoder.decode(""), info.fallbackUsed ? 1 : 0);
           json.put(StringDecoder.decode(""), info.chunkCount);
           json.put(StringDecoder.decode(""), info.retryCount);
           json.put(StringDecoder.decode(""), info.backupUrlSwitchCount);
           json.put(StringDecoder.decode(""), info.retryDelayEnabled ? 1 : 0);
           json.put(StringDecoder.decode(""), info.backupUrlInUse ? 1 : 0);
           json.put(StringDecoder.decode(""), (info.headRequestError == null) ? "" : info.headRequestError);
           json.put(StringDecoder.decode(""), info.independentProcess ? 1 : 0);
           json.put(StringDecoder.decode(""), info.getRetryLeft());
           json.put(StringDecoder.decode(""), info.getUsedRetryCount());
           json.put(StringDecoder.decode(""), info.getElapsedSinceFirstStart());
           json.put(StringDecoder.decode(""), info.chunkingDisabled ? 1 : 0);
           json.put(StringDecoder.decode(""), info.singleChunkFallbackEnabled ? 1 : 0);
           json.put(StringDecoder.decode(""), info.getPauseCount());
           // ensureSettingsJson is called before each read of settingsJson, so the field is set up
           // before every optInt. Each read falls back to 0 when its key is missing.
           info.ensureSettingsJson();
           int part1 = info.settingsJson.optInt(StringDecoder.decode(""), 0);
           json.put(StringDecoder.decode(""), part1);
           info.ensureSettingsJson();
           int part2 = info.settingsJson.optInt(StringDecoder.decode(""), 0);
           json.put(StringDecoder.decode(""), part2);
           info.ensureSettingsJson();
           boolean hasPart = (info.settingsJson.optInt(StringDecoder.decode(""), 0) == 1);
           json.put(StringDecoder.decode(""), hasPart ? 1 : 0);
           if (!skipSpeedCalculation) {
               long downloadedBytes = info.getCurrentBytes();
               // The average speed is megabytes divided by seconds since first start. For example,
               // 52,428,800 bytes is 50 MB; over 10,000 ms, which is 10 s, that gives 5.0. When
               // either value is zero, no speed is written.
               double speed = downloadedBytes / 1024.0D / 1024.0D;
               long elapsedMillis = info.getElapsedSinceFirstStart();
               double elapsedSeconds = elapsedMillis / 1000.0D;
               if (speed > 0.0D && elapsedSeconds > 0.0D) {
                   double result = speed / elapsedSeconds;
                   try {
                       json.put(StringDecoder.decode(""), result);
                   } catch (Exception exception) {}
                   DebugLog.log(EMPTY_STRING, StringDecoder.decode("")+result + StringDecoder.decode(""));
               }
           }
           boolean isComplete = false;
           try {
               DownloadManager2.getInstance(AppContext.getContext());
               // Completion is asked of DownloadManager2 by record id. If that fails, the
               // exception is printed and the completion field is left out; the fields after it
               // are still written.
               isComplete = DownloadManager2.isTaskCompleted(info.getId());
               json.put(StringDecoder.decode(""), isComplete ? 1 : 0);
           } catch (Exception e) {
               e.printStackTrace();
           }
           if (info.backupUrls != null) {
               json.put(StringDecoder.decode(""), info.backupUrls.size());
               json.put(StringDecoder.decode(""), info.backupUrlIndex);
           }
           json.put(StringDecoder.decode(""), CacheRegistry.getInstance().getId(info.url));
           json.put(StringDecoder.decode(""), info.mimeType);
           fillStorageInfo(json, info);
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return json;
   }

   /**
    * Adds free external storage and its ratio to the file's total size. It is gated by the same
    * per-download flag as fillTaskInfo and returns json unchanged when either argument is null.
    */
   public static JSONObject fillStorageInfo(JSONObject json, DownloadRecord info) {
       if(json == null || info == null) {
           return json;
       }

       if(SettingsStore.get(info.getId())
               .getInt(StringDecoder.decode(""),0) == 0) {
           return json;
       }

       try {
           String root = Environment.getExternalStorageDirectory().toString();
           long availableBytes = StorageUtil.getAvailableSpace(root);
           // Free space is stored in megabytes. For example, 2,147,483,648 free bytes become
           // 2048.0.
           double g = availableBytes/1024D/1024D;
           json.put(StringDecoder.decode(""),g);

           long total = info.totalBytes;

           //记录比例
           if(availableBytes > 0 && total > 0) {
               // The ratio is written only when both sizes are positive. For example,
               // 2,147,483,648 free bytes against a 536,870,912-byte file gives 4.0.
               double w = availableBytes/1.0/total;
               json.put(StringDecoder.decode(""),w);
           }
       } catch ( Throwable t) {
           t.printStackTrace();
       }
       return json;
   }


   /**
    * 比较安装包的键与下载完成时记录的键：0 无法比较，1 不一致，2 一致
    */
    private static int getPackageStatus(String taskId, String packageName) {
       // Returns 0 when the config flag is off. It also returns 0 when the stored key for this
       // task id or the key built from the installed package's APK path is empty, so a result of 1
       // or 2 needs both keys present.
       if (AppRuntime.getConfig().optInt(StringDecoder.decode(""),0) == 0) return 0;
       SharedPreferences spCount = AppContext.getContext().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
       String w = spCount.getString(taskId, null);
       final String path = CacheKeyHelper.getApkPath(packageName);
       final String r = CacheKeyHelper.buildKey(path);
       if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(r)) {
           if (w.equals(r)) {
               return 2;
           } else {
               return 1;
           }
       }

       return 0;
    }

    /**
     * 读取下载文件中的包名，与记录的包名不一致时上报
     */
    private static String resolvePackageName(DownloadRecord downloadInfo, DownloadTask task) {
        String packageName = null;
        //如果安装文件存在，则从apk方式获取包名
        File apkFile = new File(downloadInfo.savePath , downloadInfo.fileName);
        // When the file at savePath/fileName exists, the package name is read from the archive
        // itself. A parse failure or a null PackageInfo leaves the name null, and the recorded
        // name is then used.
        if (apkFile.exists()) {
            try {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                        InstallHelper.getInstallFlags());
                if (packageInfo != null) {
                    packageName = packageInfo.packageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A mismatch between the archive's package name and the recorded one is reported with both
        // names. The archive's name is then returned, so later steps watch the package that was
        // really downloaded.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(downloadInfo.packageName)) {
            final String className = packageName;
            final String url = downloadInfo.packageName;
            JSONObject j = new JSONObject();
            try {
                j.put(StringDecoder.decode(""),className);
                j.put(StringDecoder.decode(""),url);
            } catch ( JSONException e) {
                e.printStackTrace();
            }

            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.report(StringDecoder.decode(""),
                    StringDecoder.decode(""),j,task);

            return packageName;
        }

        return downloadInfo.packageName;
    }

    /**
     * The foreground and background callbacks differ only in the report type passed on: 5 for
     * foreground and 6 for background.
     */
    @Override
    public final void onForeground() {
       start(5);
    }

    @Override
    public final void onBackground() {
        start(6);
    }

    /**
     * A sweep is throttled to once per 180,000 ms, which is three minutes; for example, a call 120
     * s after the last sweep is dropped. The running check comes first, so a call refused while
     * ForegroundWaitTask polls does not consume the throttle window.
     */
    @Override
    public final void start(final int reportType) {
       if(running) {
           return;
       }
       long now = System.currentTimeMillis();
       if( now - lastCheckTime < 180 * 1000) {
           return;
       }

       // The timestamp is updated before the task is queued, so calls arriving while the sweep is
       // still pending are throttled too.
       lastCheckTime = now;

        PeriodicCheckTask checkTask = new PeriodicCheckTask(reportType);
       MainThreadRunner.getInstance().executeOrRun(checkTask);
    }

    /**
     * Reports fields from an ExtraFieldWriter for one record. Nothing is sent unless the record's
     * settings hold a config JSON and a saved task exists for the record.
     */
    @Override
    public final void onReport(DownloadRecord info, ExtraFieldWriter writer) {

       if(info == null || writer == null) {
           return;
       }
       SettingsStore settings = SettingsStore.get(info.getId());
       JSONObject config = settings.getJSONObject(StringDecoder.decode(""));
       if(config != null) {
           DownloadTask task = DownloadRecordManager.InstanceHolder.getInstance().getRecordByInfo(info);
           if (task == null) {
               return;
           }

           JSONObject extra_json = new JSONObject();
           // The writer's fields go in first; id, file name and url are put afterwards, and
           // putExtras runs last.
           writer.writeTo(extra_json);
           try {
               extra_json.put(StringDecoder.decode(""),info.getId());
               extra_json.put(StringDecoder.decode(""),info.fileName);
               extra_json.put(StringDecoder.decode(""),info.url);
           }catch ( Throwable t) {
               t.printStackTrace();
           }
           putExtras(extra_json , info.getId());

           DownloadEventReporter2.InstanceHolder.getInstance();
           DownloadEventReporter2.report(StringDecoder.decode(""),
                   StringDecoder.decode(""),extra_json,task);
       }


    }

    /**
     * The second argument goes under the first key and the first argument under the second key;
     * putOpt with an int never skips the value.
     */
    private static JSONObject buildEventJson(int status , int taskType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(StringDecoder.decode(""), taskType);
            jsonObject.put(StringDecoder.decode(""), status);
        } catch ( JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Reports progress figures for a record that has a saved task; without a task, the current
     * stack is reported and nothing is sent. The same extras object is sent twice, once keyed by
     * the record and once by the task.
     */
    public static void reportProgress(final DownloadRecord downloadInfo ,
                                      long curBytes ,
                                      long totalBytes ,
                                      long speedInterval ,
                                      long network_reotry,
                                      long total_retry ,
                                      boolean is_curve ) {
       final DownloadTask task = DownloadRecordManager.InstanceHolder.getInstance().getRecordByInfo(downloadInfo);
        if (task == null) {
            AppUtils.reportCurrentStack();
            return;
        }

        try {
            JSONObject eventExtras = new JSONObject();
            // Both sizes are in mebibytes. For example, curBytes of 10,485,760 and totalBytes of
            // 31,457,280 give 10.0 done and 20.0 remaining; the remaining figure is computed in
            // double arithmetic.
            double mb = 1.0D * curBytes / (1024*1024L);
            eventExtras.putOpt(StringDecoder.decode(""),mb);
            double f_bytes = totalBytes-curBytes*1.0D;
            double n = f_bytes / (1024 * 1024L);
            eventExtras.putOpt(StringDecoder.decode(""),n);
            eventExtras.putOpt(StringDecoder.decode(""),network_reotry);
            eventExtras.putOpt(StringDecoder.decode(""),is_curve ? 1 : 0);
            eventExtras.putOpt(StringDecoder.decode(""),speedInterval);
            eventExtras.putOpt(StringDecoder.decode(""),total_retry);

            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.report(downloadInfo,eventExtras);


            DownloadEventReporter2.InstanceHolder.getInstance();
            DownloadEventReporter2.report(StringDecoder.decode(""),
                    StringDecoder.decode(""),eventExtras,task);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Polls for installation of one package on the runner thread and holds the shared running flag
     * for the whole wait.
     */
    final class ForegroundWaitTask implements Runnable {
       private final String packageName;

       public ForegroundWaitTask(String packageName){
           this.packageName = packageName;
       }

        @Override
        public void run() {
            try {
                // The flag is set before the empty-name check, and the finally block below clears
                // it on every exit, including the early return and any exception.
                running = true;
                if(!TextUtils.isEmpty(packageName)) {
                    //进入执行，先休息20s
                    long x = 20 * 1000;
                    SystemClock.sleep(x);
                    int rc = 15;
                    // There is one 20 s sleep before the first check, then up to 15 checks with 20
                    // s sleeps only between them. That makes 15 sleeps, so the last check comes
                    // about 300 s after start and no sleep follows it.
                    while (rc > 0) {
                        if (AppUtils.isPackageInstalled(AppContext.getContext(), packageName)) {
                            // reportFailure is called on the singleton, and it is synchronized;
                            // the loop stops after the first check that finds the package
                            // installed.
                            reportFailure(packageName);
                            return;
                        }
                        rc--;
                        if (rc != 0) {
                            SystemClock.sleep(x);
                        } else {
                            break;
                        }
                    }
                }
            }catch ( Exception e) {
                e.printStackTrace();
            } finally {
                running = false;
            }
        }
    }

    /**
     * Sweeps all saved download tasks. Some tasks are reported once and dropped, stale or invalid
     * ones are dropped, and the rest are kept. The sweep is started only through start(), and
     * reportType is 5 or 6 from the foreground callbacks.
     */
    final class PeriodicCheckTask implements Runnable {

       private final int reportType;

       public PeriodicCheckTask(int reportType) {
           this.reportType = reportType;
       }

        @Override
        public void run() {
           try {
               // Records are loaded from storage before the map is read, so the sweep sees saved
               // tasks even in a fresh process.
               DownloadRecordManager.InstanceHolder.getInstance().load();
               ConcurrentHashMap<Long, DownloadTask> taskMap = DownloadRecordManager.InstanceHolder.getInstance().records;
               if (taskMap == null || taskMap.isEmpty()) {
                   return;
               }

               List<Long> removedTasks = new ArrayList<Long>();
               final long cur = System.currentTimeMillis();
               for (DownloadTask task : taskMap.values()) {

                   // Tasks already marked done were reported by reportFailure and only need
                   // removing.
                   if(task.done.get()) {
                       removedTasks.add(task.id);
                       continue;
                   }

                   if(task.state == 1) {
                       // Tasks still in state 1 are dropped after 259,200,000 ms, which is three
                       // days since finishTime; younger ones are kept.
                       if(cur - task.finishTime >= 3*24*60*60*1000) {
                           removedTasks.add(task.id);
                       }
                       continue;
                   }
                   if (task.state == 2) {
                       // Completed tasks, in state 2, expire after 604,800,000 ms, which is seven
                       // days. A task with an empty url is dropped too, because url is the package
                       // name used for the install check.
                       if (cur - task.finishTime >= 7*24*60*60*1000) {
                           removedTasks.add(task.id);
                       } else if (TextUtils.isEmpty(task.url)) {
                           removedTasks.add(task.id);
                       } else {


                           // A valid task is reported and then removed; an invalid one is kept for
                           // a later sweep. For type-4 tasks the report type is replaced by 4.
                           if (TaskGuards.isValid(task)) {

                               int r = this.reportType;
                               if(task.taskType == 4) {
                                   r = task.taskType;
                               }

                               JSONObject jo = buildEventJson( getPackageStatus(String.valueOf(task.id), task.url),r);
                               putExtras(jo,task.downloadId);
                               DownloadManager2.getInstance(AppContext.getContext());
                               DownloadRecord infoInner = DownloadManager2.getTaskInfo(task.downloadId);
                               if(infoInner != null) {
                                   try {
                                       jo.put(StringDecoder.decode(""),infoInner.getFailCount());
                                   } catch (Throwable t) {
                                   }
                               }

                               DownloadEventReporter2.InstanceHolder.getInstance();
                               DownloadEventReporter2.report(task.eventTag, StringDecoder.decode(""),jo, task);

                               removedTasks.add(task.id);

                               CacheRegistry.save( task);
                           }
                       }

                   } else {
                       // Any state other than 1 or 2 is removed without a report.
                       removedTasks.add(task.id);
                   }
               }

               // Ids are collected during the loop and removed in a single call after it ends, so
               // the map is not changed while its values are being iterated.
               DownloadRecordManager.InstanceHolder.getInstance().removeRecords(removedTasks);
           }catch ( Exception e) {
               e.printStackTrace();
           }
        }

    }

}
