package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calsator.download.DownloadManager2;
import com.calsator.download.DownloadTaskRegistry;
import com.calsator.download.StringDecoder;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

/**
 * Asks the user whether a download is to be deleted (its notification's delete action); yes cancels it and
 * removes its file and record.
 */
public class DownloadTaskDeleteActivity extends Activity {
    private int downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the id comes under the key DownloadHandlerService puts it under
        this.downloadId = getIntent() == null ? 0 : getIntent().getIntExtra(StringDecoder.decode(""), 0);
        DownloadManager2.getInstance(this);
        DownloadRecord info = DownloadManager2.getTaskInfo(this.downloadId);
        if (info == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(info.getTitle())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager2.deleteTask(downloadId);
                        DownloadTaskRegistry.getInstance().dismissTask(downloadId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
