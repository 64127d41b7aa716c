/*
 * Handles a click on a draw-feed ad view. The click is first offered to an express listener
 * through the inherited a(int) hook. If that does not consume it, f() and c(View) decide whether
 * the click should fall back to the base class path. Otherwise a MediaSpec is built from the touch
 * data and the code branches on the model's interaction type, issuing report calls gated by the
 * flags a and b. Afterwards the listener j and the draw video listener C are notified. f() relies
 * on D, which is read lazily from the model's extra data, and on network checks in a().
 */
package com.bytedance.sdk.openadsdk.core.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.core.z;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.calsator.download.StringDecryptor;

public class a extends b {

    /**
     * Cached result of ah.c on the model's extra data; 0 means not yet read, so a stored 0 causes
     * a re-read on every f() call.
     */
    private int D;

    /**
     * When true (the default), enables the report calls made after dispatch in interaction types
     * 2, 3 and 4.
     */
    private boolean a = true;
    /**
     * When true, issues the early report in types 2 and 3 even if no native ad k is set.
     */
    private boolean b = false;

    /**
     * Called after a handled click only when ah.a on the model returns true.
     */
    private TTDrawFeedAd.DrawVideoListener C;

    public a(Context context, AdModel adModel, String tag, int adType) {
        super(context, adModel, tag, adType);
    }

    // ================== Setter Methods ==================

    public void a(TTDrawFeedAd.DrawVideoListener listener) {
        this.C = listener;
    }

    public void a(boolean enabled) {
        this.a = enabled;
    }

    public void b(boolean forceReport) {
        this.b = forceReport;
    }

    // ================== Click Processing Logic ==================

    @Override
    public void a(View view, int x1, int y1, int x2, int y2) {
        // Passes click type 2, where the base class passes 1; if an express listener consumed it,
        // nothing else runs.
        if (a(2)) {
            return;
        }
        // Fallback: when f() allows it and the view or a descendant matches c(), the base class
        // handles the click, notifies j with -1 and sends its own report.
        if (f() && c(view)) {
            LogUtils.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            super.a(view, x1, y1, x2, y2);
            return;
        }

        LogUtils.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        // A missing context is replaced by the global one; if both are null the click is dropped,
        // so the calls below never receive a null context.
        if (this.c == null) {
            this.c = AdSdkGlobal.getContext();
        }
        if (this.c == null) {
            return;
        }

        // Stored in i so every report below uses the same spec; cleared weak references yield null
        // views here.
        this.i = a(x1, y1, x2, y2, this.v, this.w_2,
                this.g == null ? null : this.g.get(), this.h == null ? null : this.h.get());
        int interactionType = this.d_4.getInteractionType();
        switch (interactionType) {
            case 2:
            case 3:
                // Types 2 and 3 share one path: the early report always passes true as its
                // outcome, while the later report passes the dispatch result.
                if (this.k != null || this.b) {
                    com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, true, this.o_2);
                }
                z.a(true);
                boolean dispatched = z.a(this.c, this.d_4, this.f, this.k, this.p, ah.a(this.f), this.n, true);
                if (this.a) {
                    com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, dispatched, this.o_2);
                    break;
                }
                break;
            case 4:
                // Type 4 dispatches only for an interactive model with a native or express ad
                // object. Otherwise it falls back to the download handler's performClick and
                // reports only when the handler says it is installed.
                if (this.d_4.isInteractive() && (this.k != null || this.p != null)) {
                    boolean interactiveDispatched = z.a(this.c, this.d_4, this.f, this.k, this.p, this.e, this.n, true);
                    if (this.a) {
                        com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, interactiveDispatched, this.o_2);
                        break;
                    }
                } else if (this.n != null) {
                    this.n.performClick();
                    if (this.a && this.n.isInstalled()) {
                        com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, true, this.o_2);
                        break;
                    }
                }
                break;
            case 5:
                // a(e) returns an empty string for tags it does not know, which skips this extra
                // report; the report after it always runs, with the result of ah.e on the landing
                // URL as its outcome flag.
                String action = a(this.e);
                if (!TextUtils.isEmpty(action)) {
                    com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, action, true, this.o_2);
                }
                com.bytedance.sdk.openadsdk.c.d.a(this.c, StringDecryptor.decrypt(""), this.d_4, this.i, this.e, ah.e(view.getContext(), this.d_4.getLandingUrl()), this.o_2);
                break;
            default:
                // Unknown types are passed to j as -1, the same value the base class sends.
                interactionType = -1;
                break;
        }

        // j receives the type even when nothing was dispatched, e.g. 4 when model and ad objects
        // are missing and n is null.
        if (this.j != null) {
            this.j.a(view, interactionType);
        }
        if (ah.a(this.d_4) && this.C != null) {
            this.C.onClick();
        }
    }

    // ================== Protected Helper Methods ==================

    protected boolean a() {
        // No model counts as allowed. Network mode 1 requires wifi, 2 accepts 4G or wifi, 3 always
        // refuses, and 4 or any other value allows.
        if (this.d_4 == null) {
            return true;
        }
        int sourceType = ah.d(this.d_4.getExtraData());
        switch (AdSdkGlobal.getSettings().getNetworkMode(sourceType)) {
            case 1:
                return NetworkUtils.isWifi(this.c);
            case 2:
                return NetworkUtils.is4G(this.c) || NetworkUtils.isWifi(this.c);
            case 3:
                return false;
            case 4:
                return true;
            default:
                break;
        }
        return true;
    }

    // ================== Private Helper Methods ==================

    private boolean d() {
        // True only for mode 1 with image mode 5 or 15, the same image modes f() requires.
        return this.d_4 != null && this.d_4.getMode() == 1
                && (this.d_4.getImageMode() == 5 || this.d_4.getImageMode() == 15);
    }

    // Checks whether the view or any of its descendants is a video view or one of the known media views.
    private boolean c(View view) {
        if (view == null) {
            return false;
        }

        // Depth-first search: a NativeVideoTsView matches before any id is compared, then seven
        // resource ids are checked, then the children.
        if (view instanceof NativeVideoTsView) {
            LogUtils.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return true;
        }

        boolean matched = view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt("")) ||
                view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt("")) ||
                view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt("")) ||
                view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt("")) ||
                view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt(""));

        if (matched) {
            LogUtils.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return true;
        }

        matched = view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt(""))
                || view.getId() == ResourceUtils.getId(this.c, StringDecryptor.decrypt(""));
        if (matched) {
            LogUtils.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return true;
        }

        // matched is false here, so found starts false and a leaf view that is not a ViewGroup
        // returns false.
        boolean found = matched;
        if (view instanceof ViewGroup) {
            // Returns on the first matching child, so later children are not visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = c(((ViewGroup) view).getChildAt(i));
                if (found) {
                    return true;
                }
            }
        }
        return found;
    }

    private boolean e() {
        // Instances of the nativeexpress subclass d never take the fallback in f().
        return this instanceof com.bytedance.sdk.openadsdk.core.nativeexpress.d;
    }

    private boolean f() {
        if (this.d_4 == null) {
            return false;
        }
        if (e()) {
            return false;
        }

        // Only image modes 5 and 15 can fall back; e.g. image mode 3 returns false before D is
        // read.
        if (this.d_4.getImageMode() != 5 && this.d_4.getImageMode() != 15) {
            return false;
        }

        if (this.D == 0) {
            this.D = ah.c(this.d_4.getExtraData());
        }

        LogUtils.d(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + !b() + StringDecryptor.decrypt("") + a() + StringDecryptor.decrypt("") + !c());

        // For D == 5 the fallback is suppressed when d() and a() hold and b() and c() do not. With
        // b() and c() returning false here, this reduces to d() && a(); e.g. mode 1, image mode 5
        // and network mode 1 on wifi gives false.
        if (this.D == 5) {
            if (d() && a() && !b() && !c()) {
                return false;
            }
        }
        // D values 1 and 2 always allow the fallback once the image mode check has passed.
        return this.D == 1 || this.D == 2 || this.D == 5;
    }

    private String a(String tag) {
        int index = -1;
        // The hash switch narrows candidates and equals confirms them, so a colliding tag still
        // yields -1. The tag must be non-null because hashCode is called on it.
        switch (tag.hashCode()) {
            case -1695837674:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 2;
                    break;
                }
                break;
            case -712491894:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 0;
                    break;
                }
                break;
            case 174971131:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 5;
                    break;
                }
                break;
            case 1844104722:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 4;
                    break;
                }
                break;
            case 1912999166:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 1;
                    break;
                }
                break;
            case 2091589896:
                if (tag.equals(StringDecryptor.decrypt(""))) {
                    index = 3;
                    break;
                }
                break;
        }
        // Indexes 0 and 1 share one result; index -1 returns an empty string.
        switch (index) {
            case 0:
            case 1:
                return StringDecryptor.decrypt("");
            case 2:
                return StringDecryptor.decrypt("");
            case 3:
                return StringDecryptor.decrypt("");
            case 4:
                return StringDecryptor.decrypt("");
            case 5:
                return StringDecryptor.decrypt("");
            default:
                return "";
        }
    }

    /**
     * Returns false in this class; b() and c() feed the D == 5 check in f() and its log line.
     */
    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }
}
