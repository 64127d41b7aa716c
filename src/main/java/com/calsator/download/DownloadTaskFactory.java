package com.calsator.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONObject;

import java.io.File;

/**
 * Intents that hand a downloaded file to another installed app (a ROM's installer or file manager) as an
 * install rule names it.
 */
public final class DownloadTaskFactory {
    private DownloadTaskFactory() {
    }

    /** The app of the package is installed. */
    public static boolean isSupported(Context context, String packageName, JSONObject rule) {
        return context != null && AppUtils.isPackageInstalled(context, packageName);
    }

    /** Opens the download's file in the app of the package. */
    public static ResolvableAction create(Context context, final String packageName, JSONObject rule, final DownloadRecord info) {
        if (context == null || info == null || TextUtils.isEmpty(info.getTargetFilePath())) {
            return null;
        }
        return new ResolvableAction(context, packageName) {
            @Override
            public Intent createIntent() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(this.action)) {
                    intent.setPackage(this.action);
                }
                // From Android 7 a file: address may not leave the app; the host's file provider gives a content: one, as for install.
                File file = new File(info.getTargetFilePath());
                String authority = DownloadHelper.getInstance().downloadUrl;
                Uri uri = Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(authority)
                        ? FileProvider.getUriForFile(context, authority, file) : Uri.fromFile(file);
                intent.setDataAndType(uri, info.mimeType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return intent;
            }
        };
    }
}
