package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.h_2;
import com.calsator.download.ReadyChecker;

import java.lang.ref.WeakReference;

public class a implements ReadyChecker {

    private final WeakReference<Context> a;

    public a(Context context) {
        a = new WeakReference<>(context);
    }

    @Override
    public boolean a() {
        return h_2.c().a();
    }
}
