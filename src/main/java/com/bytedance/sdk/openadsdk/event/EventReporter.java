/*
 * Collects the SDK's outgoing reports behind a lazily created singleton. Most send methods drop a
 * null builder, pass a fixed string to its a method and the current time in seconds to its c
 * method, then hand it to c.c().a, either alone or with true. The two delayed variants run on a
 * background executor and check a per-key flag in shared preferences, so a repeat with the same
 * flag is not sent again. Ad events are batched with device, network and ad fields into one JSON
 * object, passed through EncryptUtils.encrypt with the app secret key, and uploaded off the
 * caller's thread. The upload is skipped when uploads are limited and the network type is not 4.
 */
package com.bytedance.sdk.openadsdk.event;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppKeys;
import com.bytedance.sdk.openadsdk.core.EncryptUtils;
import com.bytedance.sdk.openadsdk.core.SharedPreferencesHelper;
import com.bytedance.sdk.openadsdk.core.j;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.f.a.d;
import com.bytedance.sdk.openadsdk.f.b.c;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.t;
import com.calsator.download.StringDecryptor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一广告事件上报入口
 */
public class EventReporter {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile EventReporter instance;

    private EventReporter() {
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 发送普通事件
     */
    public void sendEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // Whole seconds by integer division, which truncates: 12345678 ms becomes 12345.
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder);
    }

    /**
     * 发送权限事件
     */
    public void reportPermissions() {
        // Each capability reported by the custom controller becomes 1 when allowed and 0
        // otherwise, giving five integer flags.
        int auth = AdSdkManager.getInstance().getCustomController().alist() ? 1 : 0;
        int loc = AdSdkManager.getInstance().getCustomController().isCanUseLocation() ? 1 : 0;
        int sdcard = AdSdkManager.getInstance().getCustomController().isCanUseWriteExternal() ? 1 : 0;
        int wifi = AdSdkManager.getInstance().getCustomController().isCanUseWifiState() ? 1 : 0;
        int phone = AdSdkManager.getInstance().getCustomController().isCanUsePhoneState() ? 1 : 0;
        JSONObject json = new JSONObject();
        // A failure while filling the object is swallowed, so the report still goes out with
        // whatever keys were added before it.
        try {
            json.put(StringDecryptor.decrypt(""), loc);
            json.put(StringDecryptor.decrypt(""), auth);
            json.put(StringDecryptor.decrypt(""), sdcard);
            json.put(StringDecryptor.decrypt(""), wifi);
            json.put(StringDecryptor.decrypt(""), phone);
        } catch (Throwable e) {
        }
        // No timestamp is passed here, unlike most senders, and the second argument is false where
        // several other senders pass true.
        d builder = d.b()
                .a(StringDecryptor.decrypt(""))
                .b(json.toString());
        c.c().a(builder, false);
    }

    public void sendCachedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // sendTrackedEvent, sendRecordedEvent, sendBufferedEvent, sendQueuedEvent and
        // sendPersistedEvent follow the same steps: a fixed string to a, the seconds timestamp to
        // c, then the two-argument overload with true.
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    public void sendTrackedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    public void sendRecordedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    public void sendImmediateEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // Like sendDirectEvent and sendTimedEvent, this uses the single-argument overload rather
        // than passing true.
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder);
    }

    public void sendBufferedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    public void sendQueuedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    public void sendDirectEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder);
    }

    // 位 2 表示已记录，位 1 保存上次的标志；状态有变化时写入新值并返回 true
    private boolean updateSentFlag(String key, int clickFlag) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(o.a());
        int existing = prefs.getInt(key, 0);
        // A missing key reads as 0 and always needs a write. With clickFlag 1, a stored 0 gives
        // true and writes 3, a stored 3 gives false, and a stored 2 gives true and writes 3.
        boolean needUpdate = ((existing & 2) == 0) || ((existing & 1) != clickFlag);
        if (needUpdate) {
            // The sum assumes clickFlag is 0 or 1, so the stored value is 2 or 3.
            prefs.putInt(key, 2 + clickFlag);
        }
        return needUpdate;
    }

    /**
     * 异步发送事件，仅在该键记录的标志与 1 不同时发送
     */
    public void sendDelayedOnceEvent(final d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // The flag check, the preferences write and the send all happen inside the posted task,
        // not on the caller's thread.
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                if (isEventNull(builder)) {
                    return;
                }

                // The value of builder.e() is the preferences key, so the once-only rule holds per
                // key. A key stored as 2 by sendDelayedEvent is sent again here and rewritten to
                // 3; no timestamp is set in either delayed path.
                if (updateSentFlag(builder.e(), 1)) {
                    builder.a(StringDecryptor.decrypt(""));
                    c.c().a(builder);
                }
            }
        }, 5);
    }

    /**
     * 异步发送事件，仅在该键记录的标志与 0 不同时发送
     */
    public void sendDelayedEvent(final d builder) {
        if (isEventNull(builder)) {
            return;
        }
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                if (isEventNull(builder)) {
                    return;
                }
                // Flag 0 mirrors sendDelayedOnceEvent. A key stored as 3 by that method is sent
                // again and rewritten to 2, so calls that alternate between the two methods on one
                // key each send.
                if (updateSentFlag(builder.e(), 0)) {
                    builder.a(StringDecryptor.decrypt(""));
                    c.c().a(builder);
                }
            }
        }, 5);
    }

    public void sendNamedEvent(final d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // Only the fixed string is passed to a; no timestamp is set before sending.
        builder.a(StringDecryptor.decrypt(""));
        c.c().a(builder);
    }

    public void sendTimedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder);
    }

    public void sendRawEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        // Forwards the builder unchanged, with no string and no timestamp added.
        c.c().a(builder);
    }

    public void sendPersistedEvent(d builder) {
        if (isEventNull(builder)) {
            return;
        }
        builder.a(StringDecryptor.decrypt(""));
        builder.c(System.currentTimeMillis() / 1000);
        c.c().a(builder, true);
    }

    /**
     * 发送权限列表信息
     *
     * @param granted         是否授权
     * @param permissionNames 权限列表
     */
    public void sendPermissionList(boolean granted, String[] permissionNames) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecryptor.decrypt(""), granted ? 1 : 0);
            // When the array is null or empty, no list key is added and only the grant flag is
            // sent.
            if (permissionNames != null && permissionNames.length > 0) {
                StringBuilder builder = new StringBuilder();
                // Null or empty names are skipped, and each kept name is followed by the same
                // separator, so {"A", "", "B"} yields A, sep, B, sep with a trailing separator.
                for (String perName : permissionNames) {
                    if (!TextUtils.isEmpty(perName)) {
                        builder.append(perName);
                        builder.append(StringDecryptor.decrypt(""));
                    }
                }
                json.put(StringDecryptor.decrypt(""), builder.toString());
            }
        } catch (Throwable e) {
        }
        // Unlike reportPermissions, this chain passes the seconds timestamp to c and uses the
        // single-argument overload.
        d build = d.b()
                .a(StringDecryptor.decrypt(""))
                .c(System.currentTimeMillis() / 1000)
                .b(json.toString());
        c.c().a(build);
    }

    /**
     * 异步发送广告事件数据
     *
     * @param payloads 事件数据
     * @param adModel  广告信息
     * @param extra    额外数据
     */
    public void sendAdEvents(final List<EventPayload> payloads, final AdModel adModel,
                             final JSONObject extra) {
        // Nothing is scheduled when there are no payloads or no ad model; buildAdEventJson repeats
        // the same test.
        if (payloads == null || payloads.size() == 0 || adModel == null) {
            return;
        }
        ExecutorManager.getInstance().postBackup(new Runnable() {
            @Override
            public void run() {
                // v() 开启且网络类型不为 4 时不上报
                if (AdSdkGlobal.getSettings().isUploadLimited() &&
                    NetworkUtils.getNetworkType(o.a()) != 4) {
                    return;
                }
                // The JSON is built inside the task, so the network type and timestamp reflect
                // when the task runs, not when sendAdEvents was called.
                JSONObject object = buildAdEventJson(payloads, adModel, extra);
                AdSdkGlobal.getUploadApi().upload(object);
            }
        }, 5);
    }

    /**
     * 生成加密后的请求数据
     *
     * @param payloads 事件数据
     * @param adModel  广告信息
     * @param extra    附加参数
     * @return 数据格式
     */
    private JSONObject buildAdEventJson(List<EventPayload> payloads, AdModel adModel, JSONObject extra) {
        if (payloads == null || payloads.size() == 0 || adModel == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        JSONObject objContent = new JSONObject();
        try {
            objContent.put(StringDecryptor.decrypt(""), adModel.getExtraData());
            objContent.put(StringDecryptor.decrypt(""), NetworkUtils.getNetworkType(o.a()));
            objContent.put(StringDecryptor.decrypt(""), System.currentTimeMillis() / 1000);
            objContent.put(StringDecryptor.decrypt(""), adModel.getAdKey());
            objContent.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            objContent.put(StringDecryptor.decrypt(""), AdSdkManager.getInstance().getConfigValue());
            objContent.put(StringDecryptor.decrypt(""), j.a(o.a()));

            // When netInfo is null, the nested object is still added, but empty.
            com.bytedance.sdk.openadsdk.utils.c netInfo = com.bytedance.sdk.openadsdk.utils.d.a(o.a());
            JSONObject v = new JSONObject();
            if (netInfo != null) {
                v.put(StringDecryptor.decrypt(""), netInfo.b);
                v.put(StringDecryptor.decrypt(""), netInfo.a);
            }
            objContent.put(StringDecryptor.decrypt(""), v);
            JSONArray array = new JSONArray();
            // Null payloads are skipped, so the array can be shorter than the list: three entries
            // with one null yield two elements.
            for (EventPayload payload : payloads) {
                if (payload == null) {
                    continue;
                }
                array.put(payload.toJson());
            }
            objContent.put(StringDecryptor.decrypt(""), array);
            // The extra key appears only when extra is non-null.
            if (extra != null) {
                objContent.put(StringDecryptor.decrypt(""), extra);
                t.b(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + extra.toString());
            }

            // The whole content object is serialized and encrypted, and only the resulting string
            // is stored in result.
            String encryptStr = EncryptUtils.encrypt(objContent.toString(), AppKeys.getSecretKey());

            result.put(StringDecryptor.decrypt(""), encryptStr);
            t.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + encryptStr);
        } catch (Exception e) {
        }
        // Exceptions in the try are swallowed, so the caller may receive an empty object if a step
        // fails before the encrypted string is stored.
        return result;
    }

    /**
     * Shared null check for every builder-taking sender.
     */
    private boolean isEventNull(d build) {
        return (build == null);
    }

}
