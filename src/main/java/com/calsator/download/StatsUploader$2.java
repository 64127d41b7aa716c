package com.calsator.download;

import android.content.Context;
import android.content.DialogInterface;

public final class StatsUploader$2 implements DialogParams.DialogListener {
	final StatsUploader owner;
	final Context context;
	final DownloadTask task;
	
	public StatsUploader$2(StatsUploader owner, Context context, DownloadTask task) {
		this.owner = owner;
		this.context = context;
		this.task = task;
	}
	@Override
	public final void onPositive(DialogInterface dialog) {
		if (task != null) {
			try {
				if (IntentLauncher.openWithExtra(context, task.url).first != 3) {
					AppRuntime.getDefaultNotifier().showNotification(4, context, task.getTag(), StringDecoder.decode(""), null, 1);
					DownloadEventReporter2.InstanceHolder.getInstance();
					DownloadEventReporter2.report(StringDecoder.decode(""), task);
				} else {
					DownloadEventReporter2.InstanceHolder.getInstance();
					DownloadEventReporter2.report(StringDecoder.decode(""), task);
				}
			} catch (Exception e) {}
		}
		dialog.dismiss();
	}

	@Override
	public final void onNegative(DialogInterface dialog) {
		DownloadEventReporter2.InstanceHolder.getInstance();
		DownloadEventReporter2.report(StringDecoder.decode(""), task);
		dialog.dismiss();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {}
}
