/*
 * Loads an interstitial ad, queues it once its material arrives, and shows it in an AppInfoDialog.
 * fetchADSuccess takes the first returned item and loads its material. On success it appends the
 * item to pendingAds and signals readiness; failures go through handleError, which reports failure
 * only when nothing is queued. showAd takes the head of the queue, copies its material and flags
 * into AdDisplayData, and routes click, show position, feedback and dismiss events back to the
 * base-class reporting helpers. Dismissal ends in handleClose, which clears the failure guard.
 */
package com.vivo.ad.appinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.feedback.dialog.FeedbackDialogBuilder;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.ADButtonView;
import com.vivo.ad.view.ADWidgetClickListener;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.listener.DismissListenerProxy;
import com.vivo.mobilead.listener.ViewClickListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoInterstitialAd2 extends AbstractInterstitialAd implements DialogInterface.OnDismissListener {
    private Activity activity;
    private AppInfoDialog dialog;
    /**
     * The synchronized wrapper makes each single add, get, remove or size call atomic. showAd's
     * size check and remove are still two separate calls. Items are appended in fetchADSuccess and
     * removed one per showAd.
     */
    protected List<ADItemData> pendingAds = Collections.synchronizedList(new ArrayList<>());

    public VivoInterstitialAd2(Activity activity, InterstitialAdParams interstitialAdParams, InterstitialListener interstitialAdListener) {
        super(activity, interstitialAdParams, interstitialAdListener);
        this.activity = activity;
    }

    @Override
    public void loadAd() {
        // The type 4 requested here matches getAdType.
        fetchAd(4);
    }

    @Override
    public void showAd() {
        // Calling this while the dialog is visible only logs. A dialog that exists but is hidden
        // is replaced by a new one.
        if (this.dialog == null || !this.dialog.isShowing()) {
            if (this.pendingAds.size() == 0) {
                VADLog.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return;
            }
            // The ad leaves the queue here, so every early return below consumes it.
            this.itemData = this.pendingAds.remove(0);
            AdMaterial adMaterial = this.itemData.getAdMaterial();
            AdDisplayData displayData = new AdDisplayData();
            displayData.setTitle(getFitString(adMaterial.getTitle(), 5));
            displayData.setDescription(getFitString(adMaterial.getDescription(), 8));
            displayData.setAppAd(this.itemData.isAppAd());
            displayData.setRpkAd(this.itemData.isRpkAd());
            displayData.setAdStyle(this.itemData.getAdStyle());
            displayData.setTag(this.itemData.getTag());
            displayData.setAdLogo(this.itemData.getAdLogo());
            displayData.setAdText(this.itemData.getAdText());
            Deeplink normalDeeplink = this.itemData.getNormalDeeplink();
            Deeplink rpkDeeplink = this.itemData.getRpkDeeplink();
            // A deeplink counts as available only when it exists and its status is 1.
            boolean available = normalDeeplink != null && 1 == normalDeeplink.getStatus();
            displayData.setNormalDeeplinkAvailable(available);
            available = rpkDeeplink != null && 1 == rpkDeeplink.getStatus();
            displayData.setRpkDeeplinkAvailable(available);
            displayData.setMaterialType(this.itemData.getMaterialType());
            // The flag is true only for a non-empty feedback list. It decides whether the dialog
            // builds its feedback label.
            if (this.itemData.getFeedbacks() == null || this.itemData.getFeedbacks().size() <= 0) {
                available = false;
            } else {
                available = true;
            }
            displayData.setHasFeedback(available);
            // Only the first image URL is used, so the material must have at least one.
            Bitmap bitmap = MaterialHelper.from().getBitmap((String) adMaterial.getImageUrls().get(0));
            if (bitmap == null) {
                // handleError sees the queue without this item. It reports failure only if nothing
                // else is queued; otherwise it signals onAdReady again.
                handleError(new AdError(40219, StringDecryptor.decrypt(""), this.itemData.getRequestID(), this.itemData.getToken(), this.itemData.getShowPriority()));
                return;
            }
            // Plain ads always use the bitmap as the image. App or rpk ads with material type 20
            // use it as the icon, and all others use it as the image.
            if (!this.itemData.isAppAd() && !this.itemData.isRpkAd()) {
                displayData.setImage(bitmap);
            } else if (this.itemData.getMaterialType() == 20) {
                displayData.setIcon(bitmap);
            } else {
                displayData.setImage(bitmap);
            }
            NormalAppInfo normalAppInfo = this.itemData.getNormalAppInfo();
            this.dialog = new AppInfoDialog(this.mContext, normalAppInfo, displayData, new ADWidgetClickListener() {
                @Override
                public void onWidgetClick(View view, int i, int i2, int i3, int i4, boolean flag) {
                    VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + i3 + " " + i4 + " " + i + " " + i2);
                    // A click counts as a button click when the view is an ADButtonView. That flag
                    // feeds both the auto-download choice and the click report.
                    VivoInterstitialAd2.this.reportClick(VivoInterstitialAd2.this.itemData, i, i2, i3, i4, view instanceof ADButtonView);
                }
            });
            // Dismissal reaches onDismiss through a proxy wrapping this instance.
            this.dialog.setOnDismissListener(new DismissListenerProxy<>(this));
            // setPositionCallback installs the show listener. The show is therefore reported when
            // the dialog appears, using rootLayout's bounds.
            this.dialog.setPositionCallback(new AbstractAdDialog.PositionListener() {
                @Override
                public void onPositionReady(DialogInterface dialogInterface, int i, int i2, int i3, int i4) {
                    VivoInterstitialAd2.this.reportShow(VivoInterstitialAd2.this.itemData, i, i2, i3, i4);
                }
            });
            // This is set after construction, so the feedback view already exists whenever
            // hasFeedback was true.
            this.dialog.setFeedbackClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    new FeedbackDialogBuilder(VivoInterstitialAd2.this.mContext).setAdItemData(VivoInterstitialAd2.this.itemData).setSourceAppend(VivoInterstitialAd2.this.mSourceAppend).show();
                }
            });
            AdConfig adConfig = this.itemData.getAdConfig();
            if (!(adConfig == null || this.dialog == null)) {
                // The config's interstitial style picks the mode-0 or mode-1 layout. Without a
                // config, the dialog keeps the layout from initViews.
                this.dialog.setMode(adConfig.getInterstitialStyle());
            }
            // When the activity is null or finishing, the dialog is built but not shown, and no
            // show is reported for the consumed ad.
            if (this.activity != null && !this.activity.isFinishing()) {
                this.dialog.show();
            }
        } else {
            VOpenLog.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
    }

    @Override
    public void fetchADSuccess(List<ADItemData> list) {
        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // Only the first entry is used. A null or empty list, or a null first entry, takes the
        // 40218 failure path.
        if (list == null || list.size() == 0 || list.get(0) == null) {
            fetchADFailure(new AdError(40218, StringDecryptor.decrypt(""), null, null));
            return;
        }
        final ADItemData firstAd = list.get(0);
        if (firstAd.getAdMaterial() == null) {
            // A missing material goes through fetchADFailure, so a request failure is reported as
            // well.
            fetchADFailure(new AdError(40219, StringDecryptor.decrypt(""), firstAd.getToken(), firstAd.getShowPriority()));
            return;
        }
        // Request success is reported before the material loads. The material outcome is reported
        // separately in the callbacks below.
        reportAdRequestSuccess(firstAd, 1);
        fetchADMaterial(firstAd, new RequestTaskUtil.ADMaterialsLoadListener() {
            @Override
            public void onSuccess(ADItemData data) {
                // The item is appended, so if an earlier ad is still queued, showAd shows that
                // earlier ad first.
                VivoInterstitialAd2.this.pendingAds.add(data);
                VivoInterstitialAd2.this.reportAdThirdPartyEvent(data, Constants.AdEventType.LOADED);
                ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(""), firstAd, 1);
                VivoInterstitialAd2.this.notifyAdReady();
                if (VivoInterstitialAd2.this.extendCallback != null && VivoInterstitialAd2.this.pendingAds.size() > 0) {
                    // extendCallback receives the ids of the queue head, which can be an older ad
                    // than the one just loaded.
                    ADItemData nextAd = VivoInterstitialAd2.this.pendingAds.get(0);
                    VivoInterstitialAd2.this.extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO).setSuccess(true).setId(nextAd.getAdId()).setReqId(nextAd.getRequestID()).setToken(nextAd.getToken()).setShowPriority(nextAd.getShowPriority()));
                }
            }

            @Override
            public void onFail(AdError adError, long j) {
                ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(""), firstAd, 0);
                // The material error is translated first. If another ad is still queued,
                // handleError signals onAdReady rather than failure.
                VivoInterstitialAd2.this.handleError(VivoInterstitialAd2.this.translateMDLoadAdError(firstAd, adError));
            }
        });
    }

    private void handleError(com.vivo.ad.model.AdError adError) {
        // For example, an empty queue with a null adError yields one failure callback, and
        // extendCallback gets code 40215, the default message, and a null token, request id and
        // priority.
        if (this.pendingAds == null || this.pendingAds.size() <= 0) {
            notifyFailed(adError);
            if (this.extendCallback != null) {
                String message = StringDecryptor.decrypt("");
                int code = 40215;
                String token = null;
                int[] showPriority;
                String requestId;
                if (adError != null) {
                    message = adError.getErrorMsg();
                    code = adError.getErrorCode();
                    token = adError.getToken();
                    showPriority = adError.getShowPriority();
                    requestId = adError.getRequestId();
                } else {
                    showPriority = null;
                    requestId = null;
                }
                this.extendCallback.onAdLoad(new ResponseBean().setMediaSource(ParserField.MediaSource.VIVO).setToken(token).setReqId(requestId).setShowPriority(showPriority).setSuccess(false).setCode(code).setError(message));
            }
            return;
        }
        // With ads still queued, a failure signals readiness again instead of reporting failure.
        notifyAdReady();
    }

    @Override
    public void fetchADFailure(com.vivo.ad.model.AdError adError) {
        // The failure is reported first, then handled.
        reportAdRequestFailed(adError, 1);
        handleError(adError);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // onAdDismissed fires before handleClose, which calls onAdClosed and reports the close.
        notifyAdDismissed();
        handleClose();
    }

    @Override
    public int getAdType() {
        return 4;
    }
}
