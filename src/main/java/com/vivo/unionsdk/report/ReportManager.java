/*
 * Singleton that owns the application Context, a background HandlerThread handler, and a cached
 * uuid. init posts a ChannelReportTask onto that handler. report fills the caller's map with
 * shared fields and sends it through HttpClient, to one of two endpoints chosen by type. The
 * shared fields are device identifiers, uuid, timestamps, version, type, package, target and
 * source, SDK level and, optionally, the stored id. addDeviceInfo picks the identifier source by
 * API level and is also used directly for pay reports.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.MiitHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class ReportManager {
    private static ReportManager instance;

    /**
     * Synchronized so that concurrent first calls create one instance and one thread; the
     * application context is kept so that no Activity is held by the singleton.
     */
    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context.getApplicationContext());
        }
        return instance;
    }

    private Context context;
    private Handler handler;
    private String uuid;

    private ReportManager(final Context context) {
        this.context = context;
        // The thread is started before getLooper, which waits until the looper is ready, so the
        // Handler can be built right away.
        HandlerThread handlerThread = new HandlerThread(StringDecryptor.decrypt(""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /** Starts the report thread; its first job reads and reports the APK's channel. */
    public static void init(Context context, String packageName) {
        // Jobs on this handler run one at a time, so the channel task finishes before any job
        // posted later starts.
        getInstance(context).getHandler().post(new ChannelReportTask(context, packageName));
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Lookup order is the cached field, then DeviceInfo2, then a new random UUID that is written
     * back to DeviceInfo2, so the id stays the same across restarts once stored.
     */
    private String getOrCreateUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceInfo2.getInstance(context).getUuid();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                DeviceInfo2.getInstance(context).setUuid(uuid);
            }
        }
        return uuid;
    }

    public static void report(HashMap params, Context context, int type, String packageName, String target,
                                 String source, boolean send2Id) {
        fillParams(params, context, type, packageName, target, source, send2Id);
        // A type of 0 selects the first endpoint; any other value selects the second.
        HttpClient.send(type == 0 ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""), params, null, null);
    }

    private static void fillParams(HashMap params, Context context, int type, String packageName, String target,
            String source, boolean send2Id) {
        if (params == null) {
            params = new HashMap();
        }

        // With an empty target, both target and source come from the package's push message and
        // replace the passed source; with no message, target falls back to MessageManager's
        // package name and source stays as given.
        if (TextUtils.isEmpty(target)) {
            PushMessage message = MessageManager.getInstance().findByPackage(packageName);
            if (message != null) {
                target = message.getTarget();
                source = message.getSource();
            } else {
                target = MessageManager.getInstance().getPackageName();
            }
        }

        addDeviceInfo(params,context);

        params.put(StringDecryptor.decrypt(""), com.vivo.unionsdk.utils.DeviceUtils.getImei());
        params.put(StringDecryptor.decrypt(""), com.vivo.unionsdk.utils.DeviceUtils.getAndroidId());
        // Goes through getInstance, so a report made before init still creates the singleton and
        // its thread here.
        params.put(StringDecryptor.decrypt(""), getInstance(context).getOrCreateUuid());

        // 当前时间戳
        params.put(StringDecryptor.decrypt(""), String.valueOf(System.currentTimeMillis()));
        try {
            // Adds a second, human-readable timestamp from Date.toString; a failure is only
            // logged, so the report still goes out.
            params.put(StringDecryptor.decrypt(""), String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            Logger.info(StringDecryptor.decrypt(""), e.toString());
        }

        params.put(StringDecryptor.decrypt(""), AppUtils.getVersionCode(context));
        params.put(StringDecryptor.decrypt(""), String.valueOf(type));
        params.put(StringDecryptor.decrypt(""), packageName);
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.put(StringDecryptor.decrypt("OlpdRDpO"), target);
        params.put(StringDecryptor.decrypt(""), source);
        // Concatenating with "" turns a missing meta-data value into the text "null" rather than a
        // null entry.
        params.put(StringDecryptor.decrypt(""), "" + AppUtils.getMetaData(context, StringDecryptor.decrypt("")));
        params.put(StringDecryptor.decrypt(""), String.valueOf(Build.VERSION.SDK_INT));
        // With send2Id false the stored id is omitted, and getStoredId's requestUuid call is not
        // triggered.
        if (send2Id) {
            params.put(StringDecryptor.decrypt(""), ReportHelper.getStoredId(context, context.getPackageName()));
        }
    }

    public static void addDeviceInfo(HashMap args, Context context) {
        // On API 29 and above three identifiers come from MiitHelper, each empty when that info is
        // null, plus one more key set to empty; below 29 a single OAID from DeviceUtils is added.
        if (Build.VERSION.SDK_INT >= 29) {
            MiitHelper.Info miit = com.vivo.unionsdk.utils.DeviceUtils.getMiitInfo(context);
            if (miit != null) {
                args.put(StringDecryptor.decrypt(""), miit.getOaid());
                args.put(StringDecryptor.decrypt(""), miit.getVaid());
                args.put(StringDecryptor.decrypt(""), miit.getAaid());
            } else {
                args.put(StringDecryptor.decrypt(""), "");
                args.put(StringDecryptor.decrypt(""), "");
                args.put(StringDecryptor.decrypt(""), "");
            }
            args.put(StringDecryptor.decrypt(""), "");
        } else {
            args.put(StringDecryptor.decrypt(""), com.vivo.unionsdk.utils.DeviceUtils.getOaid(context));
        }
    }
}
