/*
 * Keeps a local copy of the offline web template files in step with the template carried in the
 * SDK settings. On first use the singleton queues a background job that loads the saved config,
 * checks each listed file on disk against its stored hash, and then runs an update. An update
 * compares the remote template with the stored one, downloads new or changed files one at a time,
 * and deletes obsolete ones. It then saves the new config and verifies it again. Each file lives
 * in the cache directory under a hash of its key.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.Environment;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.image.FileDownloadRequest;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.ErrorCodes;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.bytedance.sdk.openadsdk.core.model.AdTemplate.TemplateItem;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class OfflineCacheManager {
    /**
     * Stays true until the saved config has been loaded; performUpdate does nothing while it is
     * set.
     */
    private AtomicBoolean initPending = new AtomicBoolean(true);
    /**
     * Set while an update runs so that an overlapping call returns at once and does not start a
     * second comparison or download.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Written only by verifyFiles; true when every listed file exists and matches its stored hash.
     */
    private boolean ready = false;
    private static volatile OfflineCacheManager instance;
    private static File cacheDir;
    /**
     * Counts timer-driven update calls that arrived while another update was running.
     */
    private AtomicInteger deferredUpdates = new AtomicInteger(0);
    /**
     * Time of the last update that finished or found no newer version; updateIfStale reads it.
     */
    private AtomicLong lastUpdateTime = new AtomicLong();
    private OfflineCacheManager() {
        scheduleInit();
    }

    /**
     * Double-checked locking on the volatile field creates a single instance, and its constructor
     * queues the background init.
     */
    public static OfflineCacheManager getInstance() {
        if (instance == null) {
            synchronized (OfflineCacheManager.class) {
                if (instance == null) {
                    instance = new OfflineCacheManager();
                }
            }
        }
        return instance;
    }

    private void scheduleInit() {
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                // initPending is cleared only after loadFromFile, so performUpdate compares
                // against the loaded config.
                WebCacheConfigStore.loadFromFile();
                initPending.set(false);
                verifyFiles();
                requestUpdate();
            }
        }, 10);
    }

    /**
     * Stops at the first item whose file is missing, is not a regular file, has no stored hash, or
     * hashes differently; one bad file clears the stored config and sets ready to false. A
     * template with no items counts as a match, and a missing or invalid template leaves ready as
     * it was.
     */
    private void verifyFiles() {
        LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
        AdTemplate template = WebCacheConfigStore.getConfig();
        if (template == null || !template.isValid()) {
            LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
            return;
        }
        boolean fileMatch = true;
        for (TemplateItem item : template.getItems()) {
            String fileKey = item.getKey();
            String fileName = HashUtils.hashString(fileKey);
            File fileObj = new File(getCacheDir(), fileName);
            String fileHash = HashUtils.hashFile(fileObj);
            if (!fileObj.exists() || !fileObj.isFile() || item.getValue() == null || !item.getValue().equals(fileHash)) {
                fileMatch = false;
                LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode("") + fileKey + StringDecryptor.decode("") + fileObj.getAbsolutePath());
                break;
            }
        }
        
        if (!fileMatch) {
            WebCacheConfigStore.clearCache();
        }
        
        LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode("") + fileMatch);
        ready = fileMatch;
    }

    public boolean isReady() {
        return ready;
    }

    public AdTemplate getConfig() {
        return WebCacheConfigStore.getConfig();
    }

    public void requestUpdate() {
        performUpdate(false);
    }

    /**
     * Timer calls that find an update already running are counted so they can be run later; other
     * callers are dropped.
     */
    public void performUpdate(boolean isTimer) {
        if (initPending.get()) {
            LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
            return;
        }
        try {
            if (updating.get()) {
                if (isTimer) {
                    deferredUpdates.getAndIncrement();
                }
                LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode("") + isTimer);
                return;
            }
            updating.set(true);
            AdTemplate remoteConfig = AdSdkGlobal.getSettings().getTemplate();
            AdTemplate originalConfig = WebCacheConfigStore.getConfig();
            // A missing or invalid remote template is reported with error code 109, and the stored
            // config is left as it is.
            if (remoteConfig == null || !remoteConfig.isValid()) {
                updating.set(false);
                reportError(109);
                LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
                return;
            }
            // If the remote template name is not newer, only the timestamp is updated.
            boolean isNewVersion = WebCacheConfigStore.isNewerVersion(remoteConfig.getTemplateName());
            if (!isNewVersion) {
                updating.set(false);
                lastUpdateTime.set(System.currentTimeMillis());
                LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
                return;
            }
            
            List<TemplateItem> obsoleteItems = new ArrayList<>();
            List<TemplateItem> newItems = new ArrayList<>();
            
            // With no stored items every remote item is new; with no remote items every stored
            // item is obsolete. Otherwise a remote item is new if the stored list lacks it or if
            // the stored entry under the same key has a different value. A stored item is obsolete
            // if the remote list lacks it.
            if (originalConfig == null || originalConfig.getItems().isEmpty()) {
                newItems.addAll(remoteConfig.getItems());
                LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
            } else {
                if (remoteConfig.getItems().isEmpty()) {
                    obsoleteItems.addAll(originalConfig.getItems());
                    LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
                } else {
                    for (TemplateItem remoteItem : remoteConfig.getItems()) {
                        if (!originalConfig.getItems().contains(remoteItem)) {
                            newItems.add(remoteItem);
                        } else {
                            TemplateItem local = WebCacheConfigStore.findItem(remoteItem.getKey());
                            if (local != null && remoteItem.getValue() != null && !remoteItem.getValue().equals(local.getValue())) {
                                newItems.add(remoteItem);
                            }
                        }
                    }
                    
                    for (TemplateItem localItem : originalConfig.getItems()) {
                        if (!remoteConfig.getItems().contains(localItem)) {
                            obsoleteItems.add(localItem);
                        }
                    }
                    
                    LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
                }
            }
            
            for (TemplateItem item : newItems) {
                String fileKey = item.getKey();
                String fileName = HashUtils.hashString(fileKey);
                File fileObj = new File(getCacheDir(), fileName);
                // The file and its sibling with the decoded suffix are removed first so each
                // download starts from nothing.
                File backupFile = new File(fileObj + StringDecryptor.decode(""));
                
                if (fileObj.exists()) {
                    try {
                        fileObj.delete();
                    } catch (Throwable t) {
                    }
                }
                if (backupFile.exists()) {
                    try {
                        backupFile.delete();
                    } catch (Throwable t) {
                    }
                }
                
                RequestFuture<File> future = RequestFuture.newFuture();
                FileDownloadRequest downloadReq = new FileDownloadRequest(fileObj.getAbsolutePath(), fileKey, future);
                downloadReq.build(NetClient.getInstance(AdSdkGlobal.getContext()).getRequestQueue());
                
                NetworkResponse<File> response = null;
                try {
                    // Blocks this thread until the download finishes, so files are fetched one
                    // after another; an exception counts as a failed response.
                    response = future.awaitResponse();
                } catch (Throwable t) {
                }
                
                // One failed download ends the update. The stored config is verified again and the
                // flag is cleared. Files for every item in newItems are deleted, including ones
                // already fetched, and the stored config is not replaced.
                if (response == null || !response.isSuccess()) {
                    verifyFiles();
                    updating.set(false);
                    deleteFiles(newItems);
                    LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode(""));
                    return;
                }
            }
            
            // Obsolete files are removed only after every download has succeeded.
            for (TemplateItem item : obsoleteItems) {
                String fileKey = item.getKey();
                String fileName = HashUtils.hashString(fileKey);
                File fileObj = new File(getCacheDir(), fileName);
                File backupFile = new File(fileObj + StringDecryptor.decode(""));
                
                if (fileObj.exists()) {
                    try {
                        fileObj.delete();
                    } catch (Throwable t) {
                    }
                }
                if (backupFile.exists()) {
                    try {
                        backupFile.delete();
                    } catch (Throwable t) {
                    }
                }
            }
            
            // The new config is stored and written to file before verifyFiles checks the
            // downloaded files against it and sets ready.
            WebCacheConfigStore.setConfig(remoteConfig);
            WebCacheConfigStore.saveToFile();
            
            LogUtils.debug(StringDecryptor.decode(""), StringDecryptor.decode("") + remoteConfig.getTemplateName());
            
            verifyFiles();
            
            updating.set(false);
            lastUpdateTime.set(System.currentTimeMillis());
            // Runs deferred timer requests if the stale condition holds.
            updateIfStale();
        } catch (Throwable t) {
            // Clearing the flag here stops one exception from blocking all later updates.
            updating.set(false);
            LogUtils.warn(StringDecryptor.decode(""), StringDecryptor.decode(""), t);
        }
    }

    /**
     * Passes the error code and its ErrorCodes message to a builder and sends the result through
     * EventReporter.sendDirectEvent.
     */
    private void reportError(int errorCode) {
        com.bytedance.sdk.openadsdk.f.a.d reportBuilder = com.bytedance.sdk.openadsdk.f.a.d.b()
                .b(errorCode)
                .g(ErrorCodes.getMessage(errorCode));
        
        EventReporter reporter = EventReporter.getInstance();
        reporter.sendDirectEvent(reportBuilder);
    }

    private void updateIfStale() {
        // getAndSet resets the counter whether or not an update follows. An update runs only if at
        // least one timer call was deferred and more than 600000 ms, ten minutes, have passed
        // since lastUpdateTime; three deferred calls and a last update eleven minutes ago lead to
        // one requestUpdate.
        if (deferredUpdates.getAndSet(0) > 0 && System.currentTimeMillis() - lastUpdateTime.get() > 600000L) {
            requestUpdate();
        }
    }

    /**
     * Removes each item's hashed-name file and its suffixed sibling; a null or empty list does
     * nothing, and failed deletes are ignored.
     */
    private void deleteFiles(List<TemplateItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        
        for (TemplateItem item : itemList) {
            String fileKey = item.getKey();
            String fileName = HashUtils.hashString(fileKey);
            File fileObj = new File(getCacheDir(), fileName);
            File backupFile = new File(fileObj + StringDecryptor.decode(""));
            
            if (fileObj.exists()) {
                try {
                    fileObj.delete();
                } catch (Throwable t) {
                }
            }
            if (backupFile.exists()) {
                try {
                    backupFile.delete();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * The directory is resolved once and kept in a static field; if resolving throws, the field
     * stays null, null is returned, and the next call tries again.
     */
    public static File getCacheDir() {
        if (cacheDir == null) {
            try {
                File baseDir;
                String mediaState = StringDecryptor.decode("");
                // Uses the internal cache dir when external storage is removable and its state
                // differs from the decoded value, or when there is no external cache dir;
                // otherwise uses the external cache dir.
                if (!mediaState.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                        || AdSdkGlobal.getContext().getExternalCacheDir() == null) {
                    baseDir = AdSdkGlobal.getContext().getCacheDir();
                } else {
                    baseDir = AdSdkGlobal.getContext().getExternalCacheDir();
                }
                
                String dirName1 = StringDecryptor.decode("");
                File parentDir = new File(baseDir, dirName1);
                
                String dirName2 = StringDecryptor.decode("");
                // The target sits two decoded levels below the base dir;
                // OfflineResources.deleteCacheDir removes the outer level.
                File targetDir = new File(parentDir, dirName2);
                
                targetDir.mkdirs();
                cacheDir = targetDir;
            } catch (Throwable t) {
                LogUtils.error(StringDecryptor.decode(""), StringDecryptor.decode(""), t);
            }
        }
        return cacheDir;
    }
}
