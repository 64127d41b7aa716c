package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.b.k;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task side's jobs that run on the engine's record store: the worker registry, the retry scheduler,
 * resume of paused downloads, the free-space hook, install, the status fan-out, the binder of the separate
 * process and the records kept in preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskSideTest {
    private Application app;
    private DownloadRecord info;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        info = new DownloadRecord();
        info.url = "http://127.0.0.1/app.apk";
        info.savePath = app.getFilesDir().getAbsolutePath();
        info.fileName = "app.apk";
        info.mimeType = "";
        info.setStatus(-1);
        AppContext.getTaskStore().putTask(info);
    }

    @Test
    public void workerRegistryDropsStoppedWorkersAndCancelsRunningOnes() {
        TaskManager registry = new TaskManager();
        com.ss.android.socialbase.downloader.l.DownloadRunnable worker =
                new com.ss.android.socialbase.downloader.l.DownloadRunnable(new DownloadTaskRegistry2(info), new Handler(Looper.getMainLooper()));
        registry.tasks.put(info.getId(), worker);
        assertTrue(registry.isRunning(info.getId()));
        assertEquals(Collections.singletonList(info.getId()), registry.getTaskIds());
        assertSame(worker, registry.removeTask(info.getId()));
        assertEquals(k.ހ, worker.runStatus);
        assertFalse(registry.isRunning(info.getId()));

        worker.running.set(false);
        registry.tasks.put(info.getId(), worker);
        assertTrue(registry.getTaskIds().isEmpty());
    }

    @Test
    public void failedDownloadIsRetriedAfterItsDelay() throws Exception {
        NetworkRetryScheduler scheduler = NetworkRetryScheduler.getInstance();
        info.lastError = new DownloadException(1048, "timeout");
        scheduler.onDownloadError(info);
        NetworkRetryScheduler.RetryRecord record = scheduler.retryRecords.get(info.getId());
        assertTrue(record.isScheduled);
        assertEquals(60000, record.currentDelay);

        Field field = NetworkRetryScheduler.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(scheduler);
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        // The network type is read from a hidden system service name: it is "none", so the task waits for its next try.
        assertTrue(Waits.until(() -> handler.hasMessages(info.getId()), 60000, false));
        assertTrue(record.isScheduled);
        assertEquals(0, record.retryCount);
        assertEquals(-1, AppContext.getTaskStore().getTask(info.getId()).getStatus());
        scheduler.removeRetryRecord(info.getId());
    }

    @Test
    public void retryRulesSkipOtherMimeTypesAndUnknownErrors() {
        NetworkRetryScheduler scheduler = NetworkRetryScheduler.getInstance();
        info.mimeType = "application/vnd.android.package-archive";
        info.lastError = new DownloadException(1048, "timeout");
        scheduler.onDownloadError(info);
        assertNull(scheduler.retryRecords.get(info.getId()));

        info.mimeType = "";
        info.lastError = new DownloadException(1003, "other");
        scheduler.onDownloadError(info);
        assertFalse(scheduler.retryRecords.get(info.getId()).isScheduled);
        scheduler.removeRetryRecord(info.getId());
    }

    @Test
    public void pausedDownloadIsNotResumedWithoutAllowedAttempts() {
        info.setStatus(-5);
        info.showNotification = true;
        DownloadTaskList list = AppContext.getTaskList();
        assertTrue(list instanceof ResumeTaskScheduler);
        ((ResumeTaskScheduler) list).processTasks(Collections.singletonList(info));
        // The allowed number of automatic resumes is read from a hidden key: 0.
        assertEquals(0, info.getPauseCount());
        assertNull(((ResumeTaskScheduler) list).pendingTaskIds);
    }

    @Test
    public void freeSpaceHookIsOffAndLeavesTheDownloadWaiting() {
        StorageCleanupTask cleanup = new StorageCleanupTask();
        cleanup.id = info.getId();
        final boolean[] refreshed = {false};
        boolean handled = cleanup.onProgress(0, 1L << 40, new Refreshable() {
            public void refresh() {
                refreshed[0] = true;
            }
        });
        assertFalse(handled);
        assertFalse(refreshed[0]);
    }

    @Test
    public void installOpensTheInstallerWithTheFile() throws Exception {
        File apk = new File(info.savePath, info.fileName);
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();
        int result = InstallHelper.checkAndInstall(app, info.getId(), false);
        assertEquals(1, result);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(apk.getAbsolutePath(), started.getData().getPath());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installRefusesAMissingFile() {
        assertEquals(2, InstallHelper.checkAndInstall(app, info.getId(), false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void statusFanOutCallsEachListener() {
        final List<String> calls = new ArrayList<>();
        DownloadLogListener listener = new DownloadLogListener() {
            public void onStart(DownloadRecord task) { calls.add("start"); }
            public void onPause(DownloadRecord task) { calls.add("pause"); }
            public void onProgress(DownloadRecord task) { calls.add("progress"); }
            public void onError(DownloadRecord task, DownloadException e) { calls.add("error " + e.code); }
            public void logEvent(DownloadRecord task) { calls.add("log"); }
        };
        SparseArray<DownloadStatusListener> listeners = new SparseArray<>();
        listeners.put(1, listener);
        TaskEventDispatcher.dispatch(1, listeners, true, info, null);
        TaskEventDispatcher.dispatch(2, listeners, true, info, null);
        TaskEventDispatcher.dispatch(-3, listeners, true, info, null);
        TaskEventDispatcher.dispatch(-1, listeners, true, info, new DownloadException(1048, "x"));
        TaskEventDispatcher.dispatch(-7, listeners, true, info, null);
        TaskEventDispatcher.dispatch(1, listeners, false, info, null);
        assertEquals(java.util.Arrays.asList("start", "pause", "progress", "error 1048", "log"), calls);
    }

    @Test
    public void binderProxyReachesTheSeparateProcessEngine() throws Exception {
        IDownloadService proxy = new IDownloadService.Stub.Proxy2(new DownloadManagerWrapper());
        assertEquals(-1, proxy.getTaskStatus(info.getId()));
        assertFalse(proxy.isTaskRunning(info.getId()));
    }

    @Test
    public void recordsAndReminderListsSurviveInPreferences() throws Exception {
        DownloadTask record = new DownloadTask();
        record.id = 42L;
        record.downloadId = info.getId();
        CachePrefs.InstanceHolder.getInstance().save(record);
        Waits.until(() -> CachePrefs.loadAll().containsKey(42L), 60000, false);
        assertEquals(info.getId(), CachePrefs.loadAll().get(42L).downloadId);

        java.util.concurrent.CopyOnWriteArrayList<TaskInfo> reminders = new java.util.concurrent.CopyOnWriteArrayList<>();
        reminders.add(new TaskInfo(42L, 1000L, 2000L, "Game", "ad", "/sdcard/game.apk", "apk"));
        TaskListStore.saveTaskList("reminders", "pending", reminders);
        List<TaskInfo> loaded = TaskListStore.loadTaskList("reminders", "pending");
        // Every field is written under the same hidden key: only the last one (version) survives.
        assertEquals(1, loaded.size());
        assertEquals(0L, loaded.get(0).startTime);
    }

    @Test
    public void aStopNoticeMarksTheRecordOfAnAdWithoutListenersStopped() throws Exception {
        DownloadController controller = bindAdOfTheRecord();

        AppHandler.getInstance().post(info.url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-4, controller.downloadInfo.getStatus());
    }

    @Test
    public void unbindingTheLastListenerOfAnAdStartsNoDownload() throws Exception {
        DownloadController controller = bindAdOfTheRecord();
        int id = controller.downloadInfo.getId();
        BaseTaskScheduler scheduler = AppContext.getScheduler();
        // The bind's own attempt fails (nothing listens there) and its request is dropped.
        assertTrue(Waits.until(() -> !scheduler.isRunning(id) && scheduler.getRequest(id) == null, 60000, true));

        DownloadEngine.getInstance(app).unbind(info.url, 1);
        assertNull(scheduler.getRequest(id));
        assertFalse(scheduler.isRunning(id));
    }

    /** Binds an ad for the record's download and waits for its controller to find the record. */
    private DownloadController bindAdOfTheRecord() throws Exception {
        AppConfig.Builder ad = new AppConfig.Builder();
        ad.endcardUrl = info.url;
        ad.title = "Game";
        ad.enabled = true;
        DownloadEngine.getInstance(app).bind(app, 1, null, ad.build());
        DownloadController controller = DownloadService2.getInstance().getTaskHandler(info.url);
        assertTrue(Waits.until(() -> controller.downloadInfo != null, 60000, true));
        return controller;
    }
}
