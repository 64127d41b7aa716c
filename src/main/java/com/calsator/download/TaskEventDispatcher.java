package com.calsator.download;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

public final class TaskEventDispatcher {
    public static void dispatch(int status, SparseArray<DownloadStatusListener> listenerArr,
                                boolean hasMainThreadMsg, DownloadRecord downloadInfo, DownloadException baseException) {
        SparseArray<DownloadStatusListener> listenerArray;
        try {
            if (hasMainThreadMsg) {
                if (listenerArr != null) {
                    int listenerCount = listenerArr.size();
                    if (listenerCount > 0) {
                        synchronized (listenerArr) {
                            listenerArray = listenerArr.clone();
                        }
                        for (int i = 0; i < listenerArray.size(); i++) {
                            DownloadStatusListener listener = listenerArray.get(listenerArray.keyAt(i));
                            if (listener != null) {
                                switch (status) {
                                    case -7:
                                        if (listener instanceof DownloadLogListener) {
                                            ((DownloadLogListener) listener).logEvent(downloadInfo);
                                        }
                                        break;
                                    case -6:
                                        listener.onDelete(downloadInfo);
                                        break;
                                    case -5:
                                    case -2:
                                        listener.onRetry(downloadInfo);
                                        break;
                                    case -4:
                                        listener.onCancel(downloadInfo);
                                        break;
                                    case -3:
                                        listener.onProgress(downloadInfo);
                                        break;
                                    case -1:
                                        listener.onError(downloadInfo, baseException);
                                        break;
                                    case 1:
                                        listener.onStart(downloadInfo);
                                        break;
                                    case 2:
                                        listener.onPause(downloadInfo);
                                        break;
                                    case 4:
                                        listener.onComplete(downloadInfo);
                                        break;
                                    case 5:
                                        listener.onPauseWithCause(downloadInfo, baseException);
                                        break;
                                    case 6:
                                        listener.onFailed(downloadInfo);
                                        break;
                                    case 7:
                                        listener.onCompleteWithCause(downloadInfo, baseException);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}
