package com.calsator.download;

import com.ss.android.socialbase.downloader.model.c;

/**
 * Asked before a notification's delete or open action is carried out.
 */
public interface TaskFilter {
    boolean shouldCancel(c info);

    boolean shouldSkip(c info);
}
