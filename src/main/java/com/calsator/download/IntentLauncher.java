package com.calsator.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens other apps for an ad's download: the installed app of a package, a deep link, a web page.
 * Results (IntPair.first): 0 nothing done, 1 deep link opened, 2 deep link not resolvable,
 * 3 app opened, 4 app could not be opened.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    /** Opens the installed app of a package. */
    public static IntPair openWithExtra(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return new IntPair(4);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return new IntPair(4);
        }
        return start(context, intent) ? new IntPair(3) : new IntPair(4);
    }

    /** Opens the app of a downloaded package when it is installed; does nothing otherwise. */
    public static IntPair openFile(Context context, String packageName) {
        Intent intent = context == null || TextUtils.isEmpty(packageName)
                ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return new IntPair(0);
        }
        return start(context, intent) ? new IntPair(3) : new IntPair(4);
    }

    /** Opens a deep link. */
    public static IntPair launchFromUrl(String url) {
        Context context = AppRuntime.context;
        if (context == null || TextUtils.isEmpty(url)) {
            return new IntPair(0);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return new IntPair(2);
        }
        return start(context, intent) ? new IntPair(1) : new IntPair(2);
    }

    public static IntPair resolve(String url) {
        return launchFromUrl(url);
    }

    /** Opens a web page. */
    public static boolean openViaBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
