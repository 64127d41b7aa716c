package com.calsator.download;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Map;

interface MapCallback {
    @AnyThread
    void onResult(@NonNull Map<String, String> map);
}
