package com.calsator.download;

import com.ss.android.socialbase.downloader.i.h;

public interface TaskStatusResolver {
    int resolveStatus(int status, h speedLevel);
}
