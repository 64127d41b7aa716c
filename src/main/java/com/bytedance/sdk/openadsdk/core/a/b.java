/*
 * Base ad click handler: the constructor sets the context, ad model, tag and ad type, and optional
 * collaborators are attached through setters before clicks arrive. A click is first offered to the
 * express listener q. If q does not consume it, a MediaSpec is built from the coordinates and the
 * touch fields inherited from c. Then j is notified with -1, the click is dispatched through z.a,
 * and a report call receives the dispatch result.
 */
package com.bytedance.sdk.openadsdk.core.a;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.model.i;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MediaSpec;
import com.bytedance.sdk.openadsdk.core.z;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.bytedance.sdk.openadsdk.utils.ai;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;
import java.util.Map;

public class b extends c {

    /**
     * Ad type; for non-interactive models, ah.a(f) is passed to the dispatch in place of the tag.
     */
    protected final int f;
    protected boolean m = false;
    /**
     * Both views are held weakly, so either may read as null; h also supplies the on-screen
     * location and size for the express listener.
     */
    protected WeakReference<View> g;
    protected WeakReference<View> h;
    /**
     * Extras passed unchanged to every report call.
     */
    protected Map<String, Object> o_2;
    protected final String e;
    protected TTNativeAd k;
    protected TTNativeExpressAd p;
    protected com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadHandler n;
    protected com.bytedance.sdk.openadsdk.core.video.nativevideo.c l;
    protected b.a j;
    protected Context c;
    protected final AdModel d_4;
    protected MediaSpec i;
    protected com.bytedance.sdk.openadsdk.core.nativeexpress.a q;

    public b(Context context, AdModel adModel, String tag, int adType) {
        this.c = context;
        this.d_4 = adModel;
        this.e = tag;
        this.f = adType;
    }

    public void a(com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadHandler downloader) {
        this.n = downloader;
    }

    public void a(com.bytedance.sdk.openadsdk.core.nativeexpress.a expressListener) {
        this.q = expressListener;
    }

    public void a(TTNativeAd nativeAd) {
        this.k = nativeAd;
    }

    public void a(TTNativeExpressAd expressAd) {
        this.p = expressAd;
    }

    public void c(boolean flag) {
        this.m = flag;
    }

    public void a(com.bytedance.sdk.openadsdk.core.video.nativevideo.c videoController) {
        this.l = videoController;
    }

    public void a(b.a listener) {
        this.j = listener;
    }

    public void a(View view) {
        this.g = new WeakReference<>(view);
    }

    public void b(View view) {
        this.h = new WeakReference<>(view);
    }

    public void a(Map<String, Object> extras) {
        this.o_2 = extras;
    }

    @Override
    public void a(View view, int x1, int y1, int x2, int y2) {
        if (a(1)) {
            return;
        }
        if (this.c == null) {
            this.c = AdSdkGlobal.getContext();
        }
        if (this.c == null) {
            return;
        }
        this.i = a(x1, y1, x2, y2, this.v, this.w_2,
                this.g == null ? null : this.g.get(), this.h == null ? null : this.h.get());
        if (this.j != null) {
            this.j.a(view, -1);
        }
        boolean isInteractive = this.d_4.isInteractive();

        // Interactive models pass the tag e and true; other models pass ah.a(f) and false.
        boolean dispatched = z.a(this.c, this.d_4, this.f, this.k, this.p, isInteractive ? this.e : ah.a(this.f), this.n, isInteractive);
        // A failed dispatch on a model whose privacy permission type is 2 sends no report; every
        // other outcome is reported with the dispatch flag.
        if (!dispatched && this.d_4 != null && this.d_4.getPrivacyInfo() != null && this.d_4.getPrivacyInfo().getPermissionType() == 2) {
            return;
        }
        com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, dispatched, this.o_2);
    }

    // Forwards the click to the express listener when one is set.
    protected boolean a(int clickType) {
        // Returning true means the click was consumed and callers stop. Location and size stay {0,
        // 0} when h was never set.
        if (this.q != null) {
            int[] location = new int[2];
            int[] size = new int[2];
            if (this.h != null) {
                location = ai.a(this.h.get());
                size = ai.b(this.h.get());
            }
            i info = new i.a().d(this.r).c(this.s).b(this.t_2).a(this.u).b(this.v).a(this.w_2).e(location[0]).f(location[1]).g(size[0]).h(size[1]).a();
            this.q.a(clickType, info);
            return true;
        }
        return false;
    }

    protected MediaSpec a(int x1, int y1, int x2, int y2, long endTime, long startTime, View view, View secondView) {
        // The arguments go to builder fields as named: x1 to setCodec, y1 to setHeight, x2 to
        // setWidth, y2 to setBitrate. Order index is 1 when AdSdkManager's b() is true, otherwise
        // 2.
        return new MediaSpec.Builder().setCodec(x1).setHeight(y1).setWidth(x2).setBitrate(y2).setEndTime(endTime).setStartTime(startTime).setRangeB(ai.a(view)).setRangeA(ai.a(secondView)).setRangeC(ai.b(view)).setSizes(ai.b(secondView)).setFrameCount(this.x).setKeyFrames(this.y).setRetries(this.z_2).setEntries(this.B).setOrderIndex(AdSdkManager.getInstance().b() ? 1 : 2).build();
    }

    /**
     * Click callback that receives the clicked view and an interaction type, with -1 when no type
     * applies.
     */
    public interface a {

        void a(View view, int type);
    }
}
