/*
 * Builds and fills an ad dialog, 260 dp wide, that shows an app's icon, title, summary, rating and
 * download button, or else a single large image. buildContent creates a fixed-height
 * RelativeLayout with three layers: a media layer (cover image plus a centred content column), a
 * banner image above it, and an optional tag strip at the bottom-left corner. initViews runs
 * inside buildContent and picks the download button's background. bindData runs later and reads
 * the views that buildContent stored in fields, so it needs buildContent to have run first. It
 * uses adData.c(), adData.d() and adData.i() to decide which layer and which views are visible.
 */
package com.vivo.ad.appinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.ADButtonView;
import com.vivo.ad.view.ADWidgetClickListener;
import com.vivo.ad.view.ADWidgetLayout;
import com.vivo.ad.view.RatingView;
import com.vivo.ad.view.RoundImageView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

/**
 * Dialog that fills in the buildContent and bindData hooks of AbstractAdDialog, which also
 * supplies container, rootLayout, adData, appInfo and widgetClickListener.
 */
public class AppInfoDialog extends AbstractAdDialog implements DialogInterface.OnShowListener {

    /**
     * Vertical column over the cover image; bindData may replace its layout params so it hugs the
     * bottom centre instead of filling the media layer.
     */
    private LinearLayout contentLayout;
    /**
     * Strip 106.67 dp tall at the top of contentLayout that centres the app icon on an asset
     * background.
     */
    protected LinearLayout iconContainer;

    protected ImageView appIcon;
    protected TextView titleView;
    protected TextView summaryView;
    private RatingView ratingView;
    protected ADButtonView downloadButton;

    /**
     * Image that fills the media layer; bindData shows it only when adData.i() is not 20.
     */
    private RoundImageView coverImage;
    /**
     * Direct child of rootLayout added after the media layer, so it draws above it; bindData shows
     * it only when neither adData.c() nor adData.d() is true.
     */
    protected RoundImageView bannerImage;

    private ADWidgetLayout mediaContainer;
    /**
     * Horizontal strip anchored to the bottom-left of rootLayout; it is attached only when
     * ViewUtils.isAddTagToContainer accepts it.
     */
    protected LinearLayout tagContainer;

    public AppInfoDialog(Context context, NormalAppInfo appInfo, AdDisplayData adData, ADWidgetClickListener adView) {
        super(context, appInfo, adData, adView);
        // The width is fixed at 260 dp converted to pixels, and the height wraps the content built
        // in buildContent.
        int width = DensityUtils.dp2px(getContext(), 260);
        setContentView(container, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void buildContent() {

        // Child order inside this RelativeLayout sets the stacking: the media layer first, the
        // banner over it, the tag strip last and on top.
        rootLayout = new RelativeLayout(getContext());
        int rootHeight = DensityUtils.dp2px(getContext(), 266.67f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rootHeight);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt("")));
        container.addView(rootLayout);

        mediaContainer = new ADWidgetLayout(getContext());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContainer.setLayoutParams(layoutParams3);
        rootLayout.addView(mediaContainer);

        // The 3.33 dp corner radius matches the radius that createRoundDrawable uses for the root
        // background, so image and background corners line up.
        coverImage = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 266.67f));
        coverImage.setLayoutParams(layoutParams2);
        mediaContainer.addView(coverImage);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams layoutParam4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParam4);
        // contentLayout is added after coverImage, so its text and button draw over the cover.
        mediaContainer.addView(contentLayout);

        bannerImage = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams2_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerImage.setLayoutParams(layoutParams2_1);
        rootLayout.addView(bannerImage);

        iconContainer = new LinearLayout(getContext());
        iconContainer.setGravity(Gravity.CENTER);
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 106.67f)));
        iconContainer.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));

        // The icon is a square of 65.33 dp with corners rounded by 11 dp.
        appIcon = new RoundImageView(getContext(), DensityUtils.dp2px(getContext(), 11f));
        int dp_icon_wh = DensityUtils.dp2px(getContext(), 65.33f);
        appIcon.setLayoutParams(new ViewGroup.LayoutParams(dp_icon_wh, dp_icon_wh));
        iconContainer.addView(appIcon);
        contentLayout.addView(iconContainer);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams title_View_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_View_layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 20), 0, DensityUtils.dp2px(getContext(), 7));
        titleView.setLayoutParams(title_View_layoutParams);
        contentLayout.addView(titleView);

        summaryView = new TextView(getContext());
        summaryView.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        summaryView.setSingleLine();
        summaryView.setGravity(Gravity.CENTER);
        summaryView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(summaryView);

        ratingView = new RatingView(getContext());
        LinearLayout.LayoutParams layoutParams3_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3_1.setMargins(0, DensityUtils.dp2px(getContext(), 9.67f), 0, 0);
        // The 9.67 dp top margin is a default; bindData overwrites it with 14 dp in portrait or 9
        // dp otherwise when the rating is shown.
        contentLayout.addView(ratingView, layoutParams3_1);

        downloadButton = new ADButtonView(getContext());
        // downloadButton must exist before this call because initViews sets its background; it
        // runs before the button gets its layout params and is added.
        initViews();
        LinearLayout.LayoutParams layoutParam4_1 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 126.67f), DensityUtils.dp2px(getContext(), 30.33f));
        layoutParam4_1.setMargins(0, DensityUtils.dp2px(getContext(), 10), 0, DensityUtils.dp2px(getContext(), 22.67f));
        downloadButton.setLayoutParams(layoutParam4_1);
        contentLayout.addView(downloadButton);

        tagContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams tagContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagContainer.setLayoutParams(tagContainerLayoutParams);
        // The vertical padding of 5 is in raw pixels, while the other sizes here go through dp2px.
        tagContainer.setPadding(0, 5, 0, 5);
        //设置布局内容垂直居中
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int r = DensityUtils.dp2px(getContext(), 3.33f);
        gradientDrawable.setColor(Color.parseColor(StringDecryptor.decrypt("")));
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the bottom-left corner is rounded, matching where the strip
        // sits in the rounded root.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, r, r});
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tagContainer.setBackground(gradientDrawable);
        } else {
            tagContainer.setBackgroundDrawable(gradientDrawable);
        }
        // A view that already has a parent makes addView throw, so the strip is removed before it
        // is added; removeView does nothing if it is not a child.
        if (adData != null && ViewUtils.isAddTagToContainer(getContext(), adData.l(), adData.m(), adData.k(), tagContainer)) {
            if (tagContainer != null) {
                rootLayout.removeView(tagContainer);
            }
            rootLayout.addView(tagContainer);
        }

        // Only these four views forward clicks to the shared listener; the title, summary, icon
        // and rating have no listener set here.
        mediaContainer.setOnADWidgetClickListener(widgetClickListener);
        coverImage.setOnADWidgetClickListener(widgetClickListener);
        downloadButton.setOnADWidgetClickListener(widgetClickListener);
        bannerImage.setOnADWidgetClickListener(widgetClickListener);
    }

    /**
     * Builds a solid drawable filled with colour i, with all four corners rounded by 3.33 dp; the
     * null inner rectangle means there is no hole.
     */
    private Drawable createRoundDrawable(int i) {
        float r = DensityUtils.dp2px(getContext(), 3.33f);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(i);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    @Override
    protected void bindData() {
        if (adData == null) {
            return;
        }
        updateLayout();
        // When adData.c() or adData.d() is true, the media layer is used with a white rounded
        // background; otherwise only the banner shows.
        if (adData.c() || adData.d()) {
            rootLayout.setBackgroundDrawable(createRoundDrawable(Color.WHITE));
            mediaContainer.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);

            // When adData.i() is 20, the icon, title and summary view is shown and the cover is
            // hidden; any other value shows only the cover and the button.
            if (adData.i() == 20) {
                iconContainer.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                summaryView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);

                appIcon.setImageBitmap(adData.e());
                titleView.setText(adData.a());
                summaryView.setText(adData.b());
                // The rating row needs both a positive score and a non-empty download count: for
                // example, score 4.5 with a count of 1000 shows it, while score 0 hides it.
                // INVISIBLE keeps its space, so the button below does not move up.
                if (appInfo.getScore() > 0F && !TextUtils.isEmpty(appInfo.getDownloadCount())) {
                    ratingView.setDownloadStr(appInfo.getDownloadCount() + StringDecryptor.decrypt(""));
                    ratingView.setRating(appInfo.getScore());

                    int orientation = getContext().getResources().getConfiguration().orientation;
                    // The cast holds because buildContent added ratingView to contentLayout, a
                    // LinearLayout, with LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams rvLp = (LinearLayout.LayoutParams) ratingView.getLayoutParams();
                    if(orientation == Configuration.ORIENTATION_PORTRAIT){
                        rvLp.setMargins(0, DensityUtils.dp2px(getContext(), 14f), 0, 0);
                    }else{
                        rvLp.setMargins(0, DensityUtils.dp2px(getContext(), 9f), 0, 0);
                    }
                    ratingView.setLayoutParams(rvLp);
                    ratingView.setVisibility(View.VISIBLE);
                } else {
                    ratingView.setVisibility(View.INVISIBLE);
                }
            } else {
                iconContainer.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);

                // The column's new params wrap its content and align it bottom-centre, so the
                // download button sits over the lower edge of the cover image.
                coverImage.setImageBitmap(adData.f());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentLayout.setLayoutParams(layoutParams);
            }
            // A value of 6 hides the button; nothing in bindData makes it visible again.
            if (6 == adData.j()) {
                downloadButton.setVisibility(View.GONE);
            }
        } else {
            // Banner-only mode: the media layer is hidden and the banner takes the whole root
            // area, with a rounded background in an asset colour.
            rootLayout.setBackgroundDrawable(createRoundDrawable(Color.parseColor(StringDecryptor.decrypt(""))));
            mediaContainer.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageBitmap(adData.f());
        }
    }

    /**
     * Chooses the download button's background from whether the app is installed, adData.g(),
     * adData.d() and adData.h(). When bind is 20, a state-list drawable is built from two asset
     * drawables; otherwise a single drawable is used.
     */
    private void initViews() {
        if (adData == null) {
            return;
        }
        int bind = adData.i();

        // With a null appInfo this block is skipped, and only the check after it can set a
        // background.
        if (appInfo != null) {
            if (CommonHelper.isAppInstalled(getContext(), appInfo.getAppPackage())) {
                if (adData.g()) {
                    downloadButton.setBackgroundDrawable(bind == 20 ?
                            AssetsTool.getStateListDrawable(getContext(),
                                    AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")),
                                    AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt(""))) :
                            AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
                } else {
                    downloadButton.setBackgroundDrawable(bind == 20 ?
                            AssetsTool.getStateListDrawable(getContext(),
                                    AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")),
                                    AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt(""))) :
                            AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
                }
            } else {
                downloadButton.setBackgroundDrawable(bind == 20 ?
                        AssetsTool.getStateListDrawable(getContext(),
                                AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")),
                                AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt(""))) :
                        AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
            }
        }
        // This check runs last, so when both adData.d() and adData.h() are true its background
        // replaces whichever one the install check chose.
        if (adData.d() && adData.h()) {
            downloadButton.setBackgroundDrawable(bind == 20 ?
                    AssetsTool.getStateListDrawable(getContext(),
                            AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")),
                            AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt(""))) :
                    AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
        }
    }
}
