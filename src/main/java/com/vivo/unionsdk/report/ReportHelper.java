/*
 * Static entry points for reporting. Each report overload passes its call to ReportManager.report,
 * filling in source null and send2Id true where the caller leaves them out. reportEvent builds
 * numbered parameter keys and sends them through addPackageInfo, which adds the push-message
 * target and source and the app type. reportPay assembles its own map and posts it straight to
 * BaseUrlSet.PAY_REPORT, so ReportManager.fillParams is not applied.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.BaseUrlSet;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;

public class ReportHelper {
    /**
     * Initial the ReportManager.
     */
    public static void init(Context context) {
        // The first call creates the singleton and starts its handler thread; later calls reuse
        // it.
        ReportManager.getInstance(context);
    }

    /**
     * Report event.
     */
    public static void reportEvent(Context context, String evt, String... params) {
        // Events with an empty name or a null context are dropped without reporting.
        if ((TextUtils.isEmpty(evt)) || (context == null)) {
            return;
        }
        HashMap args = new HashMap();
        args.put(StringDecryptor.decrypt(""), evt);
        // Keys are numbered from 1: params ("a", "b") become key+"1" → "a" and key+"2" → "b".
        for (int i = 1; i <= params.length; ++i) {
            args.put(StringDecryptor.decrypt("") + i, params[(i - 1)]);
        }
        addPackageInfo(args, context);
    }

    /**
     * Report more event info for package.
     */
    public static void addPackageInfo(HashMap args, Context context) {
        String packageName = context.getPackageName();
        PushMessage message = MessageManager.getInstance().findByPackage(packageName);
        String target = null;
        String source = null;
        if (message != null) {
            target = message.getTarget();
            source = message.getSource();
        }

        // The app type is passed on as the report type, and ReportManager.report uses it to choose
        // the endpoint: 0 picks one, any other value the other.
        int appType = UnionSdkManager.queryAppType(context, packageName);
        report(args, context, appType, packageName, target, source, true);
    }

    public static void report(HashMap args, Context context, int type, String packageName,
                              String target) {
        // send2Id defaults to true, so the stored id is attached.
        report(args, context, type, packageName, target, true);
    }

    public static void report(HashMap args, Context context, int type, String packageName,
                              String target, String source) {
        report(args, context, type, packageName, target, source, true);
    }

    public static void report(HashMap args, Context context, int type, String packageName,
                              String target, boolean send2Id) {
        // Source is passed as null here, but fillParams may still fill it from a push message when
        // target is empty.
        ReportManager.report(args, context, type, packageName, target, null, send2Id);
    }

    public static void report(HashMap args, Context context, int type, String packageName,
                              String target, String source, boolean send2Id) {
        ReportManager.report(args, context, type, packageName, target, source, send2Id);
    }

    /**
     * Returns the stored id if one exists; otherwise it starts AssistViewController.requestUuid
     * and returns null, so early reports can carry a null id.
     */
    public static String getStoredId(Context context, String packageName) {
        String stoid = DeviceInfo2.getInstance(context).getStoredId();
        if (TextUtils.isEmpty(stoid)) {
            AssistViewController.requestUuid(context, packageName);
        } else {
            return stoid;
        }
        return null;
    }

    public static void reportPay(Context context, VivoPayInfo payInfo) {
        HashMap args = new HashMap();
        ReportManager.addDeviceInfo(args, context);

        args.put(StringDecryptor.decrypt(""), com.vivo.unionsdk.utils.DeviceUtils.getImei());
        args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        args.put(StringDecryptor.decrypt(""), com.vivo.unionsdk.utils.DeviceUtils.getAndroidId());
        args.put(StringDecryptor.decrypt(""), payInfo.getAppId());
        
        // Transaction and order numbers are added only when non-empty.
        if(!TextUtils.isEmpty(payInfo.getTransNo())){
            args.put(StringDecryptor.decrypt(""), payInfo.getTransNo());
        }
        if(!TextUtils.isEmpty(payInfo.getCpOrderNo())){
            args.put(StringDecryptor.decrypt(""), payInfo.getCpOrderNo());
        }
        args.put(StringDecryptor.decrypt(""), getStoredId(context, context.getPackageName()));
        args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // Sent directly, so the uuid, timestamps and other fields that fillParams adds are absent
        // from pay reports.
        HttpClient.send(BaseUrlSet.PAY_REPORT, args, null, null);
    }

    public static void noop(Context context, String packageName) {
    }
}
