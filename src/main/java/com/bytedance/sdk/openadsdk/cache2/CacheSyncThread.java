/*
 * Batches items of type T on a dedicated looper thread, persisting each one in a CacheStore and
 * passing the in-memory list to an ItemFilter once enough items exist or enough time has passed.
 * The FilterResult decides whether the batch is cleared, the thread backs off and retries from the
 * store, or a recheck is scheduled. All work arrives as messages 1 to 5, so the items list,
 * isFinished, retryCount and lastCheckTime are read and written only on this thread apart from the
 * initial add. start() must run before a(...), because HandlerThread.getLooper() returns null for
 * a thread that was never started.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.ItemFilter;
import com.bytedance.sdk.openadsdk.utils.ListUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CacheSyncThread<T extends Identifiable> extends HandlerThread implements Handler.Callback {
    /**
     * Static, so the second constructor's assignment changes the tag used by every instance.
     */
    public static String logTag = StringDecryptor.decrypt("");
    public static String threadName = StringDecryptor.decrypt("");
    public final SyncConfig config;
    public final CacheStore<T> store;
    /**
     * The in-memory batch awaiting the filter; each entry is also written to the store, and
     * clearing or trimming removes it from both.
     */
    public final List<T> items;
    public final ConditionChecker checker;
    /**
     * Null until onLooperPrepared runs; every scheduling helper dereferences it, so they are
     * reached only from messages.
     */
    public Handler handler;
    /**
     * Reset when a check finds the batch empty or a cycle restarts; shouldDispatch measures
     * timeoutMs from here.
     */
    public long lastCheckTime;
    /**
     * While true, new items go only to the store, and messages 2 and 3 do nothing; only resetState
     * clears it.
     */
    public boolean isFinished;
    /**
     * Mirrored in the store and used to choose the backoff in computeRetryDelay.
     */
    public int retryCount;
    public ItemFilter<T> filter;
    /**
     * False in both constructors; when true, batches are capped by trimOldItems and a result that
     * needs no action stops syncing instead of rechecking.
     */
    protected boolean trimEnabled;

    public CacheSyncThread(CacheStore<T> store, ItemFilter<T> filter, SyncConfig config, ConditionChecker checker) {
        super(threadName);
        this.config = config;
        this.checker = checker;
        this.store = store;
        this.filter = filter;
        items = Collections.synchronizedList(new LinkedList<T>());
        trimEnabled = false;
    }

    public CacheSyncThread(String threadName, String logTag, CacheStore<T> store, ItemFilter<T> filter, SyncConfig config, ConditionChecker checker) {
        super(threadName);
        CacheSyncThread.logTag = logTag;
        this.config = config;
        this.checker = checker;
        this.store = store;
        this.filter = filter;
        items = Collections.synchronizedList(new LinkedList<T>());
        trimEnabled = false;
    }

    // Hands an item to the thread (message 1); usable as soon as the thread has started.
    public void a(T item) {
        // Before onLooperPrepared has set handler, a temporary Handler on the same looper is used;
        // getLooper blocks until the looper exists once the thread has started.
        Handler target = handler != null ? handler : new Handler(getLooper(), this);
        target.sendMessage(target.obtainMessage(1, item));
    }

    @Override
    protected void onLooperPrepared() {
        lastCheckTime = System.currentTimeMillis();
        handler = new Handler(getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                addItem((T) msg.obj);
                break;
            case 2:
                checkPendingOnce();
                break;
            case 3:
                checkPending();
                break;
            case 4:
                processStoredItems();
                break;
            case 5:
                syncFromStore();
                break;
        }
        // Returns true for every code, unknown ones included, so the Handler's own handleMessage
        // never runs.
        return true;
    }

    private void syncFromStore() {
        // Restores persisted state. For example, a finished store with retryCount 4 posts message
        // 4 after (4 % 3 + 1) × 5 min = 10 min under the default config.
        store.configure(config.maxRetries, config.expireMs);
        isFinished = store.isFinished();
        retryCount = store.getRetryCount();
        if (isFinished) {
            logMessage(StringDecryptor.decrypt("") + retryCount);
            scheduleNextCycle();
        } else {
            mergeItems(store.getAll());
            logMessage(StringDecryptor.decrypt(""));
            logMessage(StringDecryptor.decrypt("") + items.size());
            processItems();
        }
    }

    /**
     * Skips items whose id is already in memory; the id set is not updated inside the loop, so
     * duplicates within the incoming list are all added. Exceptions are swallowed, which can leave
     * a partial merge.
     */
    private void mergeItems(List<T> items) {
        try {
            if (items == null || items.size() == 0) {
                logMessage(StringDecryptor.decrypt(""));
                return;
            }
            Set<String> set = new HashSet<>();
            for (T t : CacheSyncThread.this.items) {
                set.add(t.getId());
            }
            for (T item : items) {
                if (!set.contains(item.getId())) {
                    CacheSyncThread.this.items.add(item);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles message 4: it works on a fresh list read from the store rather than the in-memory
     * batch and counts a 509 result as another retry.
     */
    private void processStoredItems() {
        if (!checker.isAvailable()) {
            // The checker is polled again after checkDelayMs, which is 15 s by default.
            postDelayed(4, config.checkDelayMs);
            logMessage(StringDecryptor.decrypt(""));
            return;
        }
        List<T> items = store.getAll();
        trimOldItems(items);
        if (ListUtils.isEmpty(items)) {
            logMessage(StringDecryptor.decrypt(""));
            resetState();
            scheduleRefresh();
            return;
        }
        // A null result, such as when no filter is available, schedules nothing further from this
        // path.
        FilterResult filterResult = selectMatch(items);
        if (filterResult != null) {
            if (filterResult.stop) {
                logMessage(StringDecryptor.decrypt(""));
                clearItems();
                restartCycle();
                return;
            }
            // Keeps the items stored, raises retryCount and posts message 4 with the next backoff
            // delay.
            if (isRateLimited(filterResult)) {
                retryCount++;
                store.setRetryCount(retryCount);
                store.saveAll(items, config.maxRetries, config.expireMs);
                scheduleNextCycle();
                logMessage(StringDecryptor.decrypt("") + retryCount);
                return;
            }
            if (isDiscardable(filterResult)) {
                clearItems();
                restartCycle();
                return;
            }
            // When trimming is enabled this result counts as a retry and stops syncing; otherwise
            // message 3 rechecks after checkDelayMs.
            if (trimEnabled) {
                retryCount++;
                store.setRetryCount(retryCount);
                store.saveAll(items, config.maxRetries, config.expireMs);
                stopSyncNow();
            } else {
                scheduleCheck();
                logMessage(StringDecryptor.decrypt(""));
            }
        }
    }

    /**
     * When filter is null it calls AdSdkGlobal.ensureInitialized and checks filter again,
     * returning null if it is still unset.
     */
    public FilterResult selectMatch(List<T> list) {
        if (filter == null){
            AdSdkGlobal.ensureInitialized();
        }
        if (filter == null){
            return null;
        }
        return filter.apply(list);
    }

    /**
     * Message 3; its body is identical to checkPendingOnce, which handles message 2.
     */
    private void checkPending() {
        if (isFinished) {
            return;
        }
        logMessage(StringDecryptor.decrypt(""));
        processItems();
    }

    private void checkPendingOnce() {
        if (isFinished) {
            return;
        }
        logMessage(StringDecryptor.decrypt(""));
        processItems();
    }

    /**
     * The item is stored even while finished, so processStoredItems can pick it up later. With the
     * default maxBatchSize of 1, every add while not finished dispatches immediately.
     */
    private void addItem(T item) {
        trimOldItems(items);
        store.add(item);
        logMessage(StringDecryptor.decrypt(""));
        if (isFinished) {
            return;
        }
        logMessage(StringDecryptor.decrypt(""));
        items.add(item);
        if (shouldDispatch()) {
            logMessage(StringDecryptor.decrypt(""));
            processItems();
        }
    }

    // 超过 100 条时只保留最新的 75 条
    private void trimOldItems(List<T> items) {
        if (!trimEnabled) {
            return;
        }
        if (items == null) {
            return;
        }
        if (items.size() <= 100) {
            logMessage(StringDecryptor.decrypt("") + items.size() + StringDecryptor.decrypt("") + "");
            return;
        }
        // 100 × 0.75f is 75.0, so everything beyond the newest 75 is removed from the front. For
        // example, 130 items give removeCount 55, leaving 75.
        int removeCount = (int) (items.size() - 100 * 0.75f);
        logMessage(StringDecryptor.decrypt("") + items.size() + StringDecryptor.decrypt("") + removeCount);
        List<T> removeItems = new ArrayList<>();
        for (int i = 0; i < removeCount; i++) {
            removeItems.add(items.get(i));
        }
        items.removeAll(removeItems);
        // Trimmed items are removed from the store as well as from the list.
        store.removeAll(removeItems);
        logMessage(StringDecryptor.decrypt("") + items.size());
    }

    private void processItems() {
        // Pending messages 2 and 3 are cancelled first, so at most one check of each kind stays
        // queued.
        handler.removeMessages(3);
        handler.removeMessages(2);
        if (ListUtils.isEmpty(items)) {
            // An empty batch restarts the timeout window and posts message 2 after timeoutMs.
            lastCheckTime = System.currentTimeMillis();
            scheduleRefresh();
            return;
        }
        if (!checker.isAvailable()) {
            logMessage(StringDecryptor.decrypt(""));
            scheduleCheck();
            return;
        }
        final FilterResult filterResult = selectMatch(items);
        if (filterResult != null) {
            if (filterResult.stop) {
                logMessage(StringDecryptor.decrypt(""));
                clearItems();
                restartCycle();
                return;
            }
            // Unlike processStoredItems, a 509 here stops syncing without raising retryCount.
            if (isRateLimited(filterResult)) {
                logMessage(StringDecryptor.decrypt(""));
                stopSync();
                return;
            }
            if (isDiscardable(filterResult)) {
                clearItems();
                restartCycle();
                return;
            }
            if (!isFinished) {
                if (trimEnabled) {
                    stopSyncNow();
                } else {
                    scheduleCheck();
                    logMessage(StringDecryptor.decrypt(""));
                }
            }
        }
    }

    private void restartCycle() {
        lastCheckTime = System.currentTimeMillis();
        resetState();
        scheduleRefresh();
    }

    /**
     * Items are deleted from the store before memory is cleared, so both stay in step.
     */
    private void clearItems() {
        logMessage(StringDecryptor.decrypt(""));
        store.removeAll(items);
        items.clear();
    }

    private void scheduleNextCycle() {
        postDelayed(4, computeRetryDelay());
    }

    private void scheduleCheck() {
        postDelayed(3, config.checkDelayMs);
    }

    private void scheduleRefresh() {
        postDelayed(2, config.timeoutMs);
    }

    private void postDelayed(int what, long delayMs) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessageDelayed(message, delayMs);
    }

    /**
     * Same steps as stopSyncNow: mark finished, enable the store, drop the in-memory batch, cancel
     * messages 2 and 3, and hand over to message 4 after a backoff.
     */
    private void stopSync() {
        isFinished = true;
        store.setEnabled(true);
        items.clear();
        handler.removeMessages(3);
        handler.removeMessages(2);
        scheduleNextCycle();
    }

    private void stopSyncNow() {
        isFinished = true;
        store.setEnabled(true);
        items.clear();
        handler.removeMessages(3);
        handler.removeMessages(2);
        scheduleNextCycle();
    }

    /**
     * Cycles through 1, 2 and 3 times retryDelayMs. With the default 5 min, retryCount 0, 1, 2 and
     * 3 give 5, 10, 15 and 5 min.
     */
    private long computeRetryDelay() {
        return (retryCount % 3 + 1) * config.retryDelayMs;
    }

    private static boolean isRateLimited(FilterResult filterResult) {
        return filterResult.code == 509;
    }

    private static boolean isDiscardable(FilterResult filterResult) {
        return filterResult.discardable;
    }

    /**
     * Dispatch happens when the batch reaches maxBatchSize, or when timeoutMs has passed since
     * lastCheckTime.
     */
    private boolean shouldDispatch() {
        return !isFinished && (items.size() >= config.maxBatchSize || System.currentTimeMillis() - lastCheckTime >= config.timeoutMs);
    }

    /**
     * Returns to normal batching: not finished, store disabled, retries zeroed in memory and
     * store, and any queued message 4 cancelled.
     */
    private void resetState() {
        isFinished = false;
        store.setEnabled(false);
        retryCount = 0;
        store.setRetryCount(0);
        handler.removeMessages(4);
    }

    private void logMessage(String message) {
        LogUtils.log(logTag, message);
    }


    public static class SyncConfig {
        final int maxBatchSize;
        final long timeoutMs;
        final long checkDelayMs;
        final int maxRetries;
        final long expireMs;
        final long retryDelayMs;

        SyncConfig(int maxBatchSize, long timeoutMs, long checkDelayMs, int maxRetries, long expireMs, long retryDelayMs) {
            this.maxBatchSize = maxBatchSize;
            this.timeoutMs = timeoutMs;
            this.checkDelayMs = checkDelayMs;
            this.maxRetries = maxRetries;
            this.expireMs = expireMs;
            this.retryDelayMs = retryDelayMs;
        }

        public static SyncConfig createDefault() {
            // Batch size 1, timeout 2 min, check delay 15 s, 5 retries, expiry 48 h (172,800,000
            // ms, which fits in an int), retry delay 5 min; createAggressive differs only in batch
            // size 3.
            return new SyncConfig(1, 2 * 60 * 1000, 15 * 1000, 5, 48 * 60 * 60 * 1000, 5 * 60 * 1000);
        }

        public static SyncConfig createAggressive() {
            return new SyncConfig(3, 2 * 60 * 1000, 15 * 1000, 5, 48 * 60 * 60 * 1000, 5 * 60 * 1000);
        }

    }

    // 状态检查接口
    public interface ConditionChecker {
        /**
         * Gates filtering: while false, processing is deferred by checkDelayMs instead of calling
         * the filter.
         */
        boolean isAvailable();
    }
}
