package com.vivo.ad;

import android.app.Activity;
import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.b.ForegroundMonitor;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.BaseAdParams;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;

/**
 * Stand-in for the vivo ad SDK's ad base (outside the program). Requests go to the stand-in ad server of
 * RequestTaskUtil, which answers with one placeholder ad built from the request; the SDK's reports become
 * log lines (ReportUtil).
 */
public abstract class BaseAd {
    protected Context mContext;
    protected String mSourceAppend;
    protected IExtendCallback extendCallback;
    protected int mReqType = 1;
    protected final String positionId;

    public BaseAd(Activity activity, BaseAdParams params) {
        this.mContext = activity;
        this.positionId = params.getPositionId();
        this.mSourceAppend = params.getSourceAppend();
    }

    public abstract void fetchADSuccess(List<ADItemData> ads);

    public abstract void fetchADFailure(AdError error);

    public abstract int getAdType();

    public String getReportAdType() {
        return String.valueOf(getAdType());
    }

    public void fetchAd(int adType) {
        RequestTaskUtil.fetchAd(mContext, positionId, adType, new RequestTaskUtil.ADLoadListener() {
            @Override
            public void onSuccess(List<ADItemData> ads) {
                fetchADSuccess(ads);
            }

            @Override
            public void onFail(AdError error) {
                fetchADFailure(error);
            }
        });
    }

    public void fetchADMaterial(ADItemData data, RequestTaskUtil.ADMaterialsLoadListener listener) {
        RequestTaskUtil.fetchMaterial(data, listener);
    }

    public void fetchADMarkLogo(ADItemData data, RequestTaskUtil.ADMarkLogoLoadListener listener) {
        RequestTaskUtil.fetchMarkLogo(data, listener);
    }

    public AdError carryADInfoToADError(ADItemData data, AdError error) {
        if (data == null || error == null) {
            return error;
        }
        return new AdError(error.getErrorCode(), error.getErrorMsg(), data.getRequestID(), data.getToken(), data.getShowPriority());
    }

    public AdError translateMDLoadAdError(ADItemData data, AdError error) {
        return carryADInfoToADError(data, error);
    }

    public String getFitString(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /** A click on an app ad waits for the app to be installed (the installed-app tip); the ad server gets the click. */
    public void dealClick(ADItemData data, boolean autoDownload) {
        ReportUtil.report("click" + (autoDownload ? ", download" : ""), data);
        if (data != null && data.isAppAd() && data.getNormalAppInfo() != null) {
            ForegroundMonitor.getInstance().addPending(data.getNormalAppInfo().getAppPackage());
            ForegroundMonitor.getInstance().registerPackageReceiver();
        }
    }

    public void reportAdRequestSuccess(ADItemData data, int reqType) {
        ReportUtil.report("request success, type " + reqType, data);
    }

    public void reportAdRequestFailed(AdError error, int reqType) {
        ReportUtil.report("request failed, type " + reqType + ": " + error, null);
    }

    public void reportAdThirdPartyEvent(ADItemData data, Constants.AdEventType type) {
        ReportUtil.report("third party " + type, data);
    }

    public void reportAdThirdPartyEvent(ADItemData data, Constants.AdEventType type, int downX, int downY, int upX, int upY,
                                        int left, int top, int right, int bottom) {
        ReportUtil.report("third party " + type + " at " + downX + "," + downY + " in " + left + "," + top + "," + right + "," + bottom, data);
    }

    public void reportAdShow(ADItemData data, int left, int top, int right, int bottom) {
        ReportUtil.report("show in " + left + "," + top + "," + right + "," + bottom, data);
    }

    public void reportAdClick(ADItemData data, boolean isButton, int downX, int downY, int upX, int upY) {
        ReportUtil.report("click " + (isButton ? "button " : "") + downX + "," + downY + " " + upX + "," + upY, data);
    }

    public void reportAdClick(ADItemData data, int downX, int downY, int upX, int upY, boolean isButton) {
        reportAdClick(data, isButton, downX, downY, upX, upY);
    }

    public void reportAdClosed(ADItemData data, int reason) {
        ReportUtil.report("closed, reason " + reason, data);
    }

    public void reportAdClose(ADItemData data) {
        ReportUtil.report("closed", data);
    }

    public void reportPreviousAd(ADItemData data) {
        ReportUtil.report("previous ad", data);
    }

    public void reportBannerError(ADItemData data, int code) {
        ReportUtil.report("banner error " + code, data);
    }
}
