/*
 * Shows a single banner ad and keeps refreshing it on a timer. The constructor builds a fixed-size
 * container whose children are a full-size image, a logo, an icon, a title, a description and an
 * action button, then wires attach, detach and logo-click listeners. Attaching starts a fetch and
 * posts refreshRunnable; fetchADSuccess loads the first ad's material, moves currentAd into
 * previousAd and hands off to onAdReady, while renderAd fills the views from the cached bitmap and
 * schedules the next refresh. Every failure goes through notifyLoadFailure, which also
 * reschedules, so the loop runs until isDestroyed is set.
 */
package com.vivo.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.feedback.dialog.FeedbackCallback;
import com.vivo.ad.feedback.dialog.FeedbackDialogBuilder;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.ADButtonView;
import com.vivo.ad.view.ADImageView;
import com.vivo.ad.view.ADWidgetClickListener;
import com.vivo.ad.view.ADWidgetLayout;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.List;

/**
 * 横幅广告视图
 */
public class BannerAdView extends BaseAdView implements ADWidgetClickListener {
    /**
     * Both ids are generated once for the class, so every instance shares them; they only need to
     * be unique inside one container, where the title and description RIGHT_OF and LEFT_OF rules
     * refer to them.
     */
    private final static int iconViewId = Utils.getGenerateViewId();
    private final static int buttonViewId = Utils.getGenerateViewId();
    protected ADWidgetLayout adContainer;
    protected ImageView logoImage;
    /**
     * currentAd is the ad whose material was loaded most recently. previousAd holds the ad it
     * replaced and is reported in updateViewPosition.
     */
    protected ADItemData currentAd;
    protected ADItemData previousAd;
    protected LinearLayout logoContainer;
    private RoundImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ADButtonView actionButton;
    private LinearLayout tagContainer;
    private ADImageView mainImage;
    private RelativeLayout.LayoutParams tagParams;
    private RelativeLayout.LayoutParams logoParams;
    /**
     * Read by updateViewVisibility and showSimpleImage to decide whether the logo image shows; it
     * starts true.
     */
    private boolean showLogo = true;
    /**
     * Normal refresh period in seconds, seeded from FPSetting; applyRefreshSeconds and
     * setRefreshSeconds can only raise it.
     */
    private int refreshSeconds = FPSetting.getInstance().getBannerRefreshSeconds();
    
    protected boolean isDestroyed = false;
    /**
     * Delay that scheduleRefresh actually uses. refreshRunnable sets it to refreshSeconds when it
     * fetches, or to 5 when it cannot fetch, so a hidden or blocked banner is checked again after
     * 5 seconds.
     */
    private int refreshInterval = FPSetting.getInstance().getBannerRefreshSeconds();
    private int adWidth = 0;
    private int adHeight = 0;
    
    /**
     * Copied from the ad config on each successful material load; it keeps its old value when the
     * config is null.
     */
    private int bannerStyle = 0;
    /**
     * Cleared by resetState, which refreshRunnable calls on every tick.
     */
    private boolean adShown = false;
    
    /**
     * Runs on the main-thread handler; canRefresh is a flag declared outside this class. Each tick
     * either starts a fetch or only reschedules itself.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + isDestroyed + StringDecryptor.decrypt("") + canRefresh);
            
            if (isDestroyed) {
                VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                return;
            }
            
            // Reset happens before the visibility check, so the shown flag is cleared on every
            // tick even when no fetch follows.
            resetState();
            
            // Example with refreshSeconds 30: if the container is visible and refresh is allowed,
            // the fetch starts now and the next 30-second wait is scheduled later by renderAd or
            // notifyLoadFailure; otherwise the runnable reposts itself 5 seconds out.
            if (CommonHelper.isViewVisible(mContext, adContainer) && canRefresh) {
                refreshInterval = refreshSeconds;
                fetchAd(3);
            } else {
                refreshInterval = 5;
                scheduleRefresh();
            }
        }
    };
    
    /**
     * Removing the pending runnable first keeps at most one refresh queued. The delay is seconds
     * times 1000 ms, so an interval of 30 posts it 30000 ms out.
     */
    private void scheduleRefresh() {
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(refreshRunnable, refreshInterval * 1000);
    }
    
    /**
     * Registered on attach and removed on detach, so it runs before every frame while the
     * container is in a window. It returns true so the frame is always drawn, and it reports
     * position only while the container is shown.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            
            if (adContainer != null && adContainer.isShown()) {
                VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                updateViewPosition();
            }
            return true;
        }
    };
    
    public boolean isAdShown() {
        return adShown;
    }
    
    public void setAdShown(boolean shown) {
        adShown = shown;
    }
    
    /**
     * initViews must run before initListeners, because the listeners are attached to adContainer
     * and logoContainer, which initViews creates. The requested refresh period is applied last and
     * can only raise the default.
     */
    public BannerAdView(Activity context, BannerAdParams params, BannerAdListener
            extendCallback) {
        super(context, params, extendCallback);
        initViews();
        initListeners();
        applyRefreshSeconds(params.getRefreshIntervalSeconds());
    }
    
    /**
     * Reads the container's screen corners and reports the show with them only when both arrays
     * carry at least an x and a y. The previous ad is reported on every call, whatever the
     * coordinates.
     */
    public void updateViewPosition() {
        int[] leftTop = DeviceInfo.getLeftTop(adContainer);
        int[] rightBottom = DeviceInfo.getRightBottom(adContainer);
        if (leftTop != null && leftTop.length > 1 && rightBottom != null && rightBottom.length > 1) {
            reportAdShow(currentAd, leftTop[0], leftTop[1], rightBottom[0], rightBottom[1]);
        }
        reportPreviousAd(previousAd);
    }
    
    public void reportError(int code) {
        reportBannerError(currentAd, code);
    }
    
    /**
     * Replaces the fixed width, height and CENTER_HORIZONTAL rule from initViews with MATCH_PARENT
     * (-1) in both directions.
     */
    public void setFullLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        adContainer.setLayoutParams(params);
    }
    
    public int getBannerStyle() {
        return bannerStyle;
    }
    
    /**
     * 初始化监听器
     */
    protected void initListeners() {
        // On attach, a destroyed view does nothing. Otherwise it registers the pre-draw listener,
        // fetches at once and replaces any pending refresh with one 5 seconds out. Detach reports
        // a close and unregisters the listener but leaves the refresh runnable queued.
        adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                if (isDestroyed) {
                    VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    return;
                }
                adContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                fetchAd(3);
                MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
                MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(refreshRunnable, 5000);
            }
            
            @Override
            public void onViewDetachedFromWindow(View v) {
                VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                reportAdClose(currentAd);
                adContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                
            }
        });
        // With feedback entries, the dialog opens and the view is marked destroyed and reported
        // closed only when feedback is submitted. Without them, both happen right away. Once
        // isDestroyed is set, the next tick stops the loop and later material loads are ignored.
        logoContainer.setOnClickListener(new com.vivo.mobilead.listener.ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (currentAd.getFeedbacks() != null && currentAd.getFeedbacks().size() > 0) {
                    new FeedbackDialogBuilder(mContext)
                            .setSourceAppend(mSourceAppend)
                            .setAdItemData(currentAd)
                            .setCallback(new FeedbackCallback() {
                                @Override
                                public void onFeedback(String posId) {
                                    isDestroyed = true;
                                    reportAdClose(currentAd);
                                }
                            })
                            .show();
                } else {
                    isDestroyed = true;
                    reportAdClose(currentAd);
                }
                
            }
        });
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        // The width is the shorter screen side, so the banner has the same size in either
        // orientation. The height keeps a 108:17 ratio; a 1080 px side gives 1080 × 17 / 108 = 170
        // px.
        adWidth = Math.min(DeviceInfo.getDeviceWidth(), DeviceInfo.getDeviceHeight());
        adHeight = (int) (adWidth * 17f / 108);
        
        adContainer = new ADWidgetLayout(mContext);
        adContainer.setOnADWidgetClickListener(this);
        logoImage = new ImageView(mContext);
        iconView = new RoundImageView(mContext, DensityUtils.dp2px(mContext, 7.67f));
        titleView = new TextView(mContext);
        descView = new TextView(mContext);
        actionButton = new ADButtonView(mContext);
        actionButton.setOnADWidgetClickListener(this);
        
        mainImage = new ADImageView(mContext);
        mainImage.setOnADWidgetClickListener(this);
        
        // The container has a fixed size and is centred horizontally, which only takes effect
        // inside a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainer.setLayoutParams(params);
        adContainer.setBackgroundColor(Color.WHITE);
        
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mainImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainImage.setLayoutParams(mainImageParams);
        
        logoImage.setImageBitmap(AssetsTool.getBitmap(mContext, StringDecryptor.decrypt("")));
        // A 20 dp logo image sits inside a 40 × 30 dp container pinned top-left; the container,
        // not the image, gets the click listener, so the tap area is larger than the image.
        int dp20 = DensityUtils.dp2px(mContext, 20);
        RelativeLayout.LayoutParams logoImageParams = new RelativeLayout.LayoutParams(dp20, dp20);
        logoImage.setLayoutParams(logoImageParams);
        
        logoContainer = new LinearLayout(mContext);
        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoContainer.setLayoutParams(logoParams);
        logoContainer.setGravity(Gravity.TOP);
        logoContainer.addView(logoImage);
        
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int dp42 = DensityUtils.dp2px(mContext, 42.67f);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp42, dp42);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.leftMargin = DensityUtils.dp2px(mContext, 20);
        iconView.setLayoutParams(iconParams);
        iconView.setId(iconViewId);
        
        // StateListDrawable picks the first entry whose states match, so the pressed entry must
        // come before the empty state set, which matches everything and acts as the fallback.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")));
        drawable.addState(new int[]{
        }, AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")));
        actionButton.setBackgroundDrawable(drawable);
        // The button is 83.33 × 26.67 dp, vertically centred, pinned to the end edge with a 23.33
        // dp margin.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 83.33f), DensityUtils.dp2px(mContext, 26.67f));
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttonParams.rightMargin = DensityUtils.dp2px(mContext, 23.33f);
        actionButton.setLayoutParams(buttonParams);
        actionButton.setId(buttonViewId);
        
        // The tag strip is built here but not added; addTagView adds it only after a render
        // succeeds.
        tagContainer = new LinearLayout(mContext);
        tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagContainer.setLayoutParams(tagParams);
        tagContainer.setPadding(0, 5, 0, 5);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt("")));
        
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.67f);
        titleView.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title and description sit between the icon and the button through the id rules;
        // their top margins of 11.67 dp and 34.33 dp stack them as two lines beside the icon.
        titleParams.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        titleParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
        titleParams.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        titleParams.topMargin = DensityUtils.dp2px(mContext, 11.67f);
        titleView.setLayoutParams(titleParams);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        
        descView.setIncludeFontPadding(false);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f);
        descView.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.RIGHT_OF, iconViewId);
        descParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
        descParams.leftMargin = DensityUtils.dp2px(mContext, 6.67f);
        descParams.topMargin = DensityUtils.dp2px(mContext, 34.33f);
        descView.setLayoutParams(descParams);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        
        // Add order sets drawing order: the main image goes first so the logo, icon, button and
        // text draw over it.
        adContainer.addView(mainImage);
        adContainer.addView(logoContainer);
        adContainer.addView(iconView);
        adContainer.addView(actionButton);
        adContainer.addView(titleView);
        adContainer.addView(descView);
        // The container stays hidden until a render makes it visible.
        hideContainer();
    }
    
    /**
     * New params objects are built rather than the old ones changed, so the bottom rules from
     * layoutLogoBottom do not remain next to the top rules.
     */
    public void layoutLogoTop() {
        tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        logoContainer.setGravity(Gravity.TOP);
        tagContainer.setLayoutParams(tagParams);
        logoContainer.setLayoutParams(logoParams);
    }
    
    /**
     * Mirrors layoutLogoTop but pins both the tag strip and the logo to the bottom edge and
     * bottom-aligns the logo image inside its container.
     */
    public void layoutLogoBottom() {
        tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int logoWidth = DensityUtils.dp2px(mContext, 40);
        int logoHeight = DensityUtils.dp2px(mContext, 30);
        logoParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoContainer.setGravity(Gravity.BOTTOM);
        tagContainer.setLayoutParams(tagParams);
        logoContainer.setLayoutParams(logoParams);
    }
    
    /**
     * Only raises the period: with 30 current, 15 leaves 30 and 60 sets 60. It does not repost the
     * runnable, so the new value applies from the next tick that fetches.
     */
    private void applyRefreshSeconds(int seconds) {
        if (seconds > refreshSeconds) {
            refreshSeconds = seconds;
        }
    }
    
    @Override
    public View getAdView() {
        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        return adContainer;
    }
    
    @Override
    public void setRefreshSeconds(int seconds) {
        if (seconds > refreshSeconds) {
            refreshSeconds = seconds;
        }
    }
    
    @Override
    public void fetchADSuccess(List<ADItemData> ads) {
        
        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // Only the first ad is used. An empty or null list, or a null first entry, fails with
        // 40218 and carries no ad data.
        if (ads == null || ads.size() == 0 || ads.get(0) == null) {
            fetchADFailure(new AdError(40218, StringDecryptor.decrypt(""), null, null));
            return;
        }
        final ADItemData ad = ads.get(0);
        // An ad without material fails with 40219, carrying its token and show priority. The
        // request-success report and both downloads happen only in the else branch.
        if (ad.getAdMaterial() == null) {
            fetchADFailure(new AdError(40219, StringDecryptor.decrypt(""), ad.getToken(), ad.getShowPriority()));
        } else {
            reportAdRequestSuccess(ad, mReqType);
            fetchADMaterial(ad, new RequestTaskUtil.ADMaterialsLoadListener() {
                @Override
                public void onSuccess(ADItemData adItemData) {
                    // A result that arrives after destroy is dropped: no rotation, no reports and
                    // no callbacks.
                    if (isDestroyed) {
                        return;
                    }
                    // Rotation order matters: the old currentAd becomes previousAd before the new
                    // ad takes its place, so updateViewPosition can report both.
                    previousAd = currentAd;
                    currentAd = ad;
                    
                    AdConfig adConfig = currentAd.getAdConfig();
                    if (adConfig != null) {
                        bannerStyle = adConfig.getBannerStyle();
                    }
                    
                    reportAdThirdPartyEvent(currentAd, Constants.AdEventType.LOADED);
                    
                    ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(""), ad, 1);
                    
                    onAdReady();
                    
                    // The extra callback receives a success response built from the new
                    // currentAd's id, token, priority and request id.
                    if (extendCallback != null) {
                        extendCallback.onAdLoad(new ResponseBean()
                                .setMediaSource(ParserField.MediaSource.VIVO)
                                .setSuccess(true)
                                .setId(currentAd.getAdId())
                                .setToken(currentAd.getToken())
                                .setShowPriority(currentAd.getShowPriority())
                                .setReqId(currentAd.getRequestID()
                                ));
                    }
                }
                
                @Override
                public void onFail(AdError error, long costTime) {
                    // The material failure is reported with 0, then translated and sent through
                    // notifyLoadFailure, which also schedules the next refresh.
                    ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(""), ad, 0);
                    
                    notifyLoadFailure(translateMDLoadAdError(ad, error));
                }
            });
            
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                    + (!TextUtils.isEmpty(ad.getAdLogo())));
            // The logo mark is fetched alongside the material only when the ad has one; its result
            // is only logged, so a failure here does not fail the ad.
            if (!TextUtils.isEmpty(ad.getAdLogo())) {
                fetchADMarkLogo(ad, new RequestTaskUtil.ADMarkLogoLoadListener() {
                    @Override
                    public void onSuccess() {
                        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                    
                    @Override
                    public void onFail(AdError adError) {
                        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + adError
                                .getErrorCode());
                        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + adError
                                .getErrorMsg());
                    }
                });
            }
        }
    }
    
    @Override
    public void renderAd() {
        // Needs currentAd to be set. It uses only the first image URL and reads the bitmap from
        // the material cache without downloading; a missing material or a cache miss fails with
        // 40219 through notifyLoadFailure, which also reschedules.
        AdMaterial material = currentAd.getAdMaterial();
        if (material == null) {
            notifyLoadFailure(new AdError(40219, StringDecryptor.decrypt(""), currentAd.getRequestID(), currentAd.getToken(), currentAd.getShowPriority()));
            return;
        }
        // 获取缓存
        Bitmap bitmap = MaterialHelper.from().getBitmap(material.getImageUrls().get(0));
        
        VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + material.getImageUrls().get(0));
        if (bitmap == null) {
            notifyLoadFailure(new AdError(40219, StringDecryptor.decrypt(""), currentAd.getRequestID(), currentAd.getToken(), currentAd.getShowPriority()));
            return;
        }
        String title = material.getTitle();
        String desc = material.getDescription();
        
        // App ads and rpk ads share the icon-and-text layout path; every other ad shows just the
        // image.
        if (currentAd.isAppAd()) {
            showAppMaterial(bitmap, title, desc);
        } else if (currentAd.isRpkAd()) {
            showAppMaterial(bitmap, title, desc);
        } else {
            showImageMaterial(bitmap);
        }
        
        addTagView(currentAd);
        
        // 安排下一次刷新
        scheduleRefresh();
        
    }
    
    /**
     * The strip is added only when ViewUtils reports that it filled it. Removing it first keeps a
     * second addView from failing because the child already has a parent, and re-adding puts it on
     * top of the other children.
     */
    private void addTagView(ADItemData data) {
        if (data == null) {
            return;
        }
        boolean isSuccess =
                ViewUtils.isAddTagToContainer(mContext, data.getAdLogo(), data.getAdText(), data.getTag(),
                        tagContainer);
        if (isSuccess) {
            if (tagContainer != null) {
                adContainer.removeView(tagContainer);
            }
            
            adContainer.addView(tagContainer);
        }
        
    }
    
    private void showAppMaterial(Bitmap bitmap, String title, String desc) {
        // 获取不同素材类型，进行对应展示
        if (currentAd.getMaterialType() == 20) {
            iconView.setImageBitmap(bitmap);
            titleView.setText(getFitString(title, 8));
            descView.setText(getFitString(desc, 15));
        } else {
            mainImage.setImageBitmap(bitmap);
        }
        // Visibility is set before the button background, and both read currentAd's material type.
        updateViewVisibility();
        updateActionButton();
    }
    
    private void updateViewVisibility() {
        adContainer.setVisibility(View.VISIBLE);
        // 获取不同素材类型，进行对应展示
        if (currentAd.getMaterialType() == 20) {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            mainImage.setVisibility(View.VISIBLE);
        }
        
        // Ad style 6 hides the action button; any other style shows it.
        if (6 == currentAd.getAdStyle()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        
        if (showLogo) {
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
        }
    }
    
    private void hideContainer() {
        adContainer.setVisibility(View.GONE);
    }
    
    private void showImageMaterial(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        showSimpleImage();
    }
    
    /**
     * Image-only layout: only the main image and, when showLogo allows, the logo stay visible, so
     * text and button left from an earlier app ad are hidden.
     */
    private void showSimpleImage() {
        adContainer.setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.VISIBLE);
        // 显示logo
        if (showLogo) {
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
        }
        
        actionButton.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        
    }
    
    /**
     * 更新按钮样式和状态
     */
    private void updateActionButton() {
        // Two independent checks. With app info present, an installed app whose deeplink status is
        // 1 gets setButtonBackground; otherwise another drawable set is used, a pressed/normal
        // pair for type 20 or a single drawable for other types. An rpk ad whose rpk deeplink
        // status is 1 then overrides that choice. When neither case applies, the button keeps its
        // current background.
        int materialType = currentAd.getMaterialType();
        
        NormalAppInfo appInfix = currentAd.getNormalAppInfo();
        if (appInfix != null) {
            String packageName = appInfix.getAppPackage();
            boolean appInstalled = CommonHelper.isAppInstalled(mContext, packageName);
            if (appInstalled) {
                Deeplink deepLinkEntity = currentAd.getNormalDeeplink();
                if (deepLinkEntity != null && 1 == deepLinkEntity.getStatus()) {
                    setButtonBackground(materialType);
                } else {
                    actionButton.setBackgroundDrawable(20 == materialType ? AssetsTool.getStateListDrawable(mContext, AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")), AssetsTool.getDrawable(mContext, StringDecryptor.decrypt(""))) : AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")));
                }
            } else {
                actionButton.setBackgroundDrawable(20 == materialType ? AssetsTool.getStateListDrawable(mContext, AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")), AssetsTool.getDrawable(mContext, StringDecryptor.decrypt(""))) : AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")));
            }
        }
        
        Deeplink rpkDeepLinkEntity = currentAd.getRpkDeeplink();
        boolean isHapInstalled = false;
        if (rpkDeepLinkEntity != null) {
            if (1 == rpkDeepLinkEntity.getStatus()) {
                isHapInstalled = true;
            }
        }
        
        if (currentAd.isRpkAd() && isHapInstalled) {
            setButtonBackground(materialType);
        }
    }
    
    /**
     * Type 20 gets a pressed/normal state list; any other material type gets a single drawable.
     */
    private void setButtonBackground(int materialType) {
        actionButton.setBackgroundDrawable(20 == materialType ? AssetsTool.getStateListDrawable(mContext, AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")), AssetsTool.getDrawable(mContext, StringDecryptor.decrypt(""))) : AssetsTool.getDrawable(mContext, StringDecryptor.decrypt("")));
    }
    
    /**
     * After destroy nothing happens, not even a reschedule, which ends the refresh loop. Otherwise
     * the next refresh is queued before listeners are told. The extra callback gets 40215 and the
     * default message when the error is null, and otherwise the error's own code, message, token,
     * priority and request id.
     */
    private void notifyLoadFailure(AdError error) {
        if (isDestroyed) {
            return;
        }
        scheduleRefresh();

        notifyAdFailed(carryADInfoToADError(currentAd, error));
        if (extendCallback != null) {
            String errorMsg = StringDecryptor.decrypt("");
            int errorCode = 40215;
            String errorToken = null;
            String requestID = null;
            int[] errorPriority = null;
            if (error != null) {
                errorMsg = error.getErrorMsg();
                errorToken = error.getToken();
                errorCode = error.getErrorCode();
                errorPriority = error.getShowPriority();
                requestID = error.getRequestId();
            }

            extendCallback.onAdLoad(new ResponseBean()
                    .setMediaSource(ParserField.MediaSource.VIVO)
                    .setToken(errorToken)
                    .setReqId(requestID)
                    .setShowPriority(errorPriority)
                    .setSuccess(false)
                    .setCode(errorCode)
                    .setError(errorMsg));
        }
    }
    
    /**
     * The failed request is reported first, then the shared failure path notifies listeners and
     * reschedules.
     */
    @Override
    public void fetchADFailure(AdError error) {
        
        VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        reportAdRequestFailed(error, mReqType);
        notifyLoadFailure(error);
        
    }
    
    /**
     * Clearing the listener and setting the flag first makes callbacks already in flight stop
     * early. Every child of the container's parent is removed, not only this banner, and the
     * queued refresh is cancelled.
     */
    @Override
    public void destroy() {
        adListener = null;
        isDestroyed = true;
        ViewParent parent = adContainer.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
    }
    
    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onWidgetClick(View v, int x, int y, int cx, int cy, boolean isButton) {
        VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + cx + " " + cy + " " + x + " " + y);
        reportAdClick(currentAd, x, y, cx, cy, v instanceof ADButtonView);
    }
    
    /**
     * Runs the base reset, then clears the shown flag so the next ad starts as not shown.
     */
    @Override
    protected void resetState() {
        super.resetState();
        adShown = false;
        
    }
    
    /**
     * Returns 3, the same value this class passes to fetchAd.
     */
    @Override
    public int getAdType() {
        return 3;
    }
}
