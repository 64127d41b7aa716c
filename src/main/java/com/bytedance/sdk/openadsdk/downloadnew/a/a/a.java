/*
 * Lets the download engine ask whether to stop: isStopped returns AdSdkManager's a() result, and
 * the Context is held only through a weak reference.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.calsator.download.Condition;

import java.lang.ref.WeakReference;

public class a implements Condition {

    private final WeakReference<Context> a;

    public a(Context context) {
        a = new WeakReference<>(context);
    }

    @Override
    public boolean isStopped() {
        return AdSdkManager.getInstance().a();
    }
}
