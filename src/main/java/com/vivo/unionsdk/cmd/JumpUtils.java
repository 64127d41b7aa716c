package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vivo.unionsdk.ui.WindowActivity;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.UrlBuilder;

import java.util.HashMap;

/**
 * Opens pages for the game: the layer's own pages in {@link WindowActivity}, pages of the client
 * app by number, and links into other apps (game center, forum), which open only where such an app
 * is installed.
 */
public final class JumpUtils {
    private static final String TAG = "JumpUtils";

    private JumpUtils() {
    }

    /** The layer's page (web login/pay, client install) for this target and parameters. */
    public static void jumpToClientInstallActivity(Activity activity, String target, String packageName, HashMap params) {
        if (activity == null) {
            Logger.warn(TAG, "no activity to open " + target);
            return;
        }
        Intent intent = new Intent(activity, WindowActivity.class);
        intent.putExtra(WindowActivity.EXTRA_TARGET, target);
        intent.putExtra(WindowActivity.EXTRA_PARAMS, params == null ? new HashMap() : params);
        activity.startActivity(intent);
    }

    public static void jumpToGameCenter(Activity activity, String target, String packageName, HashMap params) {
        jumpTo(activity, target, packageName, params);
    }

    /** A link into another app, with the parameters in its query. */
    public static void jumpTo(Activity activity, String target, String packageName, HashMap params) {
        if (activity == null) {
            Logger.warn(TAG, "no activity to open " + target);
            return;
        }
        String link = UrlBuilder.appendParams(target, params);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Logger.warn(TAG, "no app opens " + link + " for " + packageName + ": " + e);
        }
    }

    /** A page of the client app, by number. */
    public static void jumpTo(Activity activity, int page, String packageName, HashMap params) {
        if (activity == null) {
            Logger.warn(TAG, "no activity to open page " + page);
            return;
        }
        CommandClient.getInstance().sendCommandToServer(packageName, new JumpCommand(activity, page, params));
    }
}
