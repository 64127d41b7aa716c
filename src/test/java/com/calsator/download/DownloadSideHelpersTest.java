package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analytics part's helpers that the download engine calls, after the program's start: package checks,
 * the install reminder's task list, a download's settings, the permission relay and a download's file preparation.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSideHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packageHelpersSeeTheGameAndStopAtTheHiddenDigestAndSeparator() throws Exception {
        assertTrue(AppUtils.isPackageInstalled(app, app.getPackageName()));
        assertFalse(AppUtils.isPackageInstalled(app, "com.example.absent"));
        assertEquals(app.getPackageName(), AppInfoLoader.getAppInfo(app.getPackageName()).packageName);
        // the rule's separator is hidden: a package splits into single letters, none of them installed
        assertNull(EventBus.findNetworkInfo(app.getPackageName()));
        // the digest's name is hidden, so a file has no hash
        File file = File.createTempFile("game", ".apk");
        assertNull(AppUtils.computeFileHash(file));
    }

    @Test
    public void reminderKeepsOneEntryPerDownloadAndPicksNoneWhileItsSwitchIsHidden() {
        HiddenPrefs.clearAfterAnalyticsStart(app);
        StatsUploader reminder = StatsUploader.getInstance();
        reminder.upsertTask(7L, 1000L, 2000L, "Game", "com.game", "0", "/sdcard/game.apk");
        reminder.upsertTask(7L, 1000L, 3000L, "Game", "com.game", "512", "/sdcard/game.apk");
        assertEquals(1, reminder.pendingTasks.size());
        assertEquals(3000L, reminder.pendingTasks.get(0).endTime);
        assertNull(StatsUploader.findLatestTask(app));
    }

    @Test
    public void aDownloadsOwnSettingsComeBeforeTheGlobalOnes() throws Exception {
        AppContext.getSettingsJson().put("limit", 3).put("retries", 2);
        SettingsStore.refresh();
        DownloadRecord info = new DownloadRecord();
        info.settingsJson = new JSONObject().put("limit", 5);
        SettingsStore settings = SettingsStore.get(info);
        assertEquals(5, settings.getInt("limit", 0));
        assertEquals(2, settings.getInt("retries", 0));
        assertEquals(9, settings.getInt("absent", 9));
    }

    @Test
    public void permissionAnswerReachesTheCallbackOfItsRequestOnce() {
        final List<String> answers = new ArrayList<>();
        long before = System.currentTimeMillis();
        DelegateCallbacks.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new DelegateCallbacks.ResultCallback() {
                    @Override
                    public void onResult() {
                        answers.add("granted");
                    }

                    @Override
                    public void onResult(String denied) {
                        answers.add("denied " + denied);
                    }
                });
        long after = System.currentTimeMillis();

        // the delegate activity answers under the request's key, the time it was made; another key reaches no one
        DelegateCallbacks.notifyComplete(String.valueOf(before - 1));
        for (long key = before; key <= after; key++) {
            DelegateCallbacks.notifyResult(String.valueOf(key), "storage");
            DelegateCallbacks.notifyComplete(String.valueOf(key));
        }
        assertEquals(Collections.singletonList("denied storage"), answers);
    }

    /** Records prepareDownload's answers: 0 for success, else the error's code. */
    private final List<Integer> prepared = new ArrayList<>();
    private final TaskListener2 prepareListener = new TaskListener2() {
        @Override
        public void onSuccess() {
            prepared.add(0);
        }

        @Override
        public void onError(DownloadException e) {
            prepared.add(e.code);
        }
    };

    @Test
    public void aPreparedFileThatPassesItsCheckIsASuccess() throws Exception {
        File dir = new File(app.getCacheDir(), "downloads");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        DownloadRecord info = new DownloadRecord();
        info.savePath = dir.getAbsolutePath();
        info.fileName = "game.apk";
        // no MD5 is expected, so the file there passes
        StorageUtil.prepareDownload(info, null, prepareListener);
        assertEquals(Collections.singletonList(0), prepared);
        assertTrue(apk.exists());
    }

    @Test
    public void aFailedPrepareThenASecondCallForTheSameIdGetsItsError() {
        // without a file name the temporary file can't be named: the preparation fails
        DownloadRecord info = new DownloadRecord();
        info.id = 4242;
        info.savePath = app.getFilesDir().getPath();
        StorageUtil.prepareDownload(info, null, prepareListener);
        StorageUtil.prepareDownload(info, null, prepareListener);
        assertEquals(Arrays.asList(1038, 1038), prepared);
    }

    @Test
    public void aListenerQueuedWhileThePreparationRunsHearsItsEndOnce() {
        final DownloadRecord info = new DownloadRecord();
        info.id = 4243;
        info.savePath = app.getFilesDir().getPath();
        // the first answer comes while the preparation still runs: a second call for the id waits for its end
        StorageUtil.prepareDownload(info, null, new TaskListener2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(DownloadException e) {
                StorageUtil.prepareDownload(info, null, prepareListener);
            }
        });
        assertEquals(Collections.singletonList(1038), prepared);
        StorageUtil.prepareDownload(info, null, new TaskListener2() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(DownloadException e) {
            }
        });
        assertEquals(Collections.singletonList(1038), prepared);
    }

    @Test
    public void oneSignalWakesEveryThreadWaitingOnTheFlag() throws Exception {
        final SignalFlag flag = new SignalFlag();
        final List<Thread> waiters = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Thread waiter = new Thread(() -> {
                try {
                    flag.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            waiter.setDaemon(true);
            waiter.start();
            waiters.add(waiter);
        }
        assertTrue(Waits.until(() -> waiters.get(0).getState() == Thread.State.WAITING
                && waiters.get(1).getState() == Thread.State.WAITING, 60000, false));
        flag.signal();
        assertTrue(Waits.until(() -> !waiters.get(0).isAlive() && !waiters.get(1).isAlive(), 60000, false));
    }
}
