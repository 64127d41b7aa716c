package com.calsator.download;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public final class DownloadFileCleaner {
    public static void cleanExpiredFiles() {

        DownloadHelper.getInstance();

        List<DownloadRecord> tasks = DownloadHelper.getPausedTasks(AppRuntime.getContext());

        if (tasks != null && tasks.size() > 0) {

            for (int i = 0; i < tasks.size(); i++) {

                final DownloadRecord model = tasks.get(i);

                File file = new File(model.getTempDir(), StorageUtil.quoteIfNotEmpty(model.fileName));

                long lastModified = file.lastModified();

                int taskId = model.getId();

                SettingsStore local = SettingsStore.get(taskId);

                int hours = local.getInt(StringDecryptor.decrypt(""), 0);
                long interval = (((long) hours) * 60) * 60000;

                if (interval <= 0) {
                    interval = 604800000L;
                }

                if (file.isFile() && file.exists() && System.currentTimeMillis() - lastModified >= interval) {

                    overwriteAndDelete(file);

                    DownloadManager2.getInstance(AppRuntime.getContext());
                    DownloadManager2.restartTask(model.getId());
                }

            }
        }
    }

    public static void cleanStaleFiles() {
        DownloadManager2.getInstance(AppRuntime.getContext());

        List<DownloadRecord> list = DownloadManager2.queryTasksByName(StringDecryptor.decrypt(""));

        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            final DownloadRecord model = list.get(i);

            if (model != null) {

                String path = model.savePath + File.separator + model.fileName;

                File file = new File(path);

                if (file.exists()) {

                    long lastModified = System.currentTimeMillis() - file.lastModified();

                    SettingsStore local = SettingsStore.get(model.getId());

                    int hours = local.getInt(StringDecryptor.decrypt(""), 0);
                    long interval = (((long) hours) * 60) * 60000;

                    if (interval <= 0) {
                        interval = 604800000L;
                    }

                    // Delete once the file is old enough, or whenever the APK check passes
                    boolean shouldDelete = lastModified >= interval || AppUtils.isApkNotOlder(AppRuntime.getContext(), path);

                    if (shouldDelete) {
                        overwriteAndDelete(file);
                    }
                }
            }
        }
    }

    private static void overwriteAndDelete(File file) {

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(file);

            fos.write(StringDecryptor.decrypt("").getBytes());

            fos.close();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (fos != null) {

                try {

                    fos.close();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        file.delete();

    }

}
