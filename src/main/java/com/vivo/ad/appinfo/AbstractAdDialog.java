/*
 * Builds an untitled dialog with a transparent background. Its views stack vertically: a close
 * row, then the subclass's content, then a square action button, with an optional feedback label
 * pinned to the top right of rootLayout. The constructor sets up the window, runs initViews (which
 * calls buildContent between the close row and the action button) and then calls bindData. setMode
 * and updateLayout choose whether the close row or the action button is visible, from the mode and
 * the current screen orientation. Once a PositionListener is set, onShow passes rootLayout's
 * on-screen bounds to it.
 */
package com.vivo.ad.appinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsator.download.StringDecryptor;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.view.ADWidgetClickListener;
import com.vivo.mobilead.listener.ShowListenerProxy;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.ViewUtils;

public abstract class AbstractAdDialog extends Dialog implements DialogInterface.OnShowListener {
    protected NormalAppInfo appInfo;
    /**
     * adData decides whether the feedback label is built. When it is null, no feedback view exists
     * and setFeedbackClickListener does nothing.
     */
    protected AdDisplayData adData;
    protected LinearLayout container;
    /**
     * This class never assigns rootLayout, yet initViews adds the feedback label to it and onShow
     * measures it. buildContent must therefore set it whenever feedback is present.
     */
    protected RelativeLayout rootLayout;
    private Button actionButton;
    private Button closeIcon;
    private FrameLayout closeContainer;
    protected PositionListener positionCallback;
    private TextView feedbackView;
    /**
     * Only 0 and 1 select a layout in updateLayout. Any other value leaves the buttons as
     * initViews placed them.
     */
    private int mode = 0;
    /**
     * The close row and the action button share this one listener, so a tap on either only
     * dismisses the dialog.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AbstractAdDialog.this.dismiss();
        }
    };
    protected ADWidgetClickListener widgetClickListener;

    public interface PositionListener {
        /**
         * Receives left, top, right and bottom, in that order, as computed in onShow.
         */
        void onPositionReady(DialogInterface dialogInterface, int i, int i2, int i3, int i4);
    }

    protected abstract void bindData();

    protected abstract void buildContent();

    /**
     * Both abstract methods run inside this constructor. A subclass's own field initializers have
     * therefore not run yet when buildContent and bindData execute.
     */
    public AbstractAdDialog(Context context, NormalAppInfo normalAppInfo, AdDisplayData displayData, ADWidgetClickListener clickListener) {
        super(context, 16973835);
        this.appInfo = normalAppInfo;
        this.adData = displayData;
        this.widgetClickListener = clickListener;
        // Taps outside the dialog are ignored. The close row and the action button are the dismiss
        // paths wired here.
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // ColorDrawable(0) is fully transparent, so only the added views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFeatureDrawableAlpha(0, 0);
        // 1 is Window.FEATURE_NO_TITLE, which Android accepts only before content is set. That is
        // why it comes before initViews.
        requestWindowFeature(1);
        initViews();
        bindData();
    }

    private void initViews() {
        this.container = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL, so the children stack top to bottom in the order they are
        // added.
        this.container.setOrientation(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 15.33f), DensityUtils.dp2px(getContext(), 15.33f));
        // 21 is Gravity.RIGHT combined with CENTER_VERTICAL, which places the 15.33dp icon inside
        // the 25dp container.
        layoutParams.gravity = 21;
        this.closeIcon = new Button(getContext());
        // The icon is not clickable, so taps are handled by closeContainer. That container carries
        // the listener and gives a 25dp target around the smaller icon.
        this.closeIcon.setClickable(false);
        this.closeIcon.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
        this.closeIcon.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 25.0f), DensityUtils.dp2px(getContext(), 25.0f));
        // 5 is Gravity.RIGHT, which puts the close row at the right edge of the column.
        layoutParams2.gravity = 5;
        this.closeContainer = new FrameLayout(getContext());
        this.closeContainer.setLayoutParams(layoutParams2);
        this.closeContainer.addView(this.closeIcon);
        this.container.addView(this.closeContainer);
        // buildContent runs here so that its views land between the close row and the action
        // button.
        buildContent();
        // This step comes after buildContent because it adds to rootLayout.
        if (this.adData != null && this.adData.hasFeedback()) {
            int dp2px = DensityUtils.dp2px(getContext(), 3.33f);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.mutate();
            gradientDrawable.setColor(Color.parseColor(StringDecryptor.decrypt("")));
            gradientDrawable.setShape(0);
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the top-right pair gets 3.33dp, so only that corner is rounded.
            gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, (float) dp2px, (float) dp2px, 0.0f, 0.0f, 0.0f, 0.0f});
            this.feedbackView = ViewUtils.buildFeedbackView(getContext());
            this.feedbackView.setBackground(gradientDrawable);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            // 11 is RelativeLayout.ALIGN_PARENT_RIGHT, and -2 is WRAP_CONTENT.
            layoutParams3.addRule(11);
            this.rootLayout.addView(this.feedbackView, layoutParams3);
        }
        this.actionButton = new Button(getContext());
        this.actionButton.setBackgroundDrawable(AssetsTool.getDrawable(getContext(), StringDecryptor.decrypt("")));
        // The 33dp square with a 27dp top margin and gravity 1 (CENTER_HORIZONTAL) matches the
        // mode-0 portrait layout in updateLayout.
        int dp2px2 = DensityUtils.dp2px(getContext(), 33.0f);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(dp2px2, dp2px2);
        layoutParams4.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
        layoutParams4.gravity = 1;
        this.actionButton.setLayoutParams(layoutParams4);
        this.container.addView(this.actionButton);
        this.closeContainer.setOnClickListener(this.dismissClickListener);
        this.actionButton.setOnClickListener(this.dismissClickListener);
    }

    /**
     * The layout is reapplied at once. The orientation is read only at this moment, so a later
     * rotation does not re-run it.
     */
    public void setMode(int i) {
        this.mode = i;
        updateLayout();
    }

    protected void updateLayout() {
        int dp2px = DensityUtils.dp2px(getContext(), 33.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px, dp2px);
        // 1 is Configuration.ORIENTATION_PORTRAIT. Every other value is treated as landscape
        // below.
        int i = getContext().getResources().getConfiguration().orientation;
        if (this.mode == 0) {
            // In mode 0, portrait shows only the action button (8 is View.GONE) and landscape
            // shows only the close row.
            if (i == 1) {
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
                layoutParams.gravity = 1;
                this.actionButton.setLayoutParams(layoutParams);
                this.actionButton.setVisibility(View.VISIBLE);
                this.closeContainer.setVisibility(8);
                return;
            }
            // The landscape case keeps the action button's existing layout params and just hides
            // the button.
            this.closeContainer.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(8);
        } else if (this.mode == 1) {
            // Mode 1 always shows the action button. Its top margin is 27dp in portrait and 13dp
            // otherwise.
            this.actionButton.setVisibility(View.VISIBLE);
            this.closeContainer.setVisibility(8);
            if (i == 1) {
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 27.0f);
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(getContext(), 13.0f);
            }
            layoutParams.gravity = 1;
            this.actionButton.setLayoutParams(layoutParams);
        }
    }

    public void setPositionCallback(PositionListener positionListener) {
        this.positionCallback = positionListener;
        // The show listener is installed only here, so without a PositionListener no position is
        // ever reported.
        setOnShowListener(new ShowListenerProxy<>(this));
    }

    public void setFeedbackClickListener(View.OnClickListener onClickListener) {
        // This must be called after construction. It has no effect when no feedback view was
        // built.
        if (this.feedbackView != null) {
            this.feedbackView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A position is reported only when both the callback and rootLayout exist and both arrays
        // hold at least two entries.
        if (this.positionCallback != null && this.rootLayout != null) {
            int[] leftTop = DeviceInfo.getLeftTop(this.rootLayout);
            int[] rightBottom = DeviceInfo.getRightBottom(this.rootLayout);
            if (leftTop != null && leftTop.length > 1 && rightBottom != null && rightBottom.length > 1) {
                // The third and fourth arguments are sums. For example, leftTop {10, 20} and
                // rightBottom {300, 400} give (10, 20, 310, 420).
                this.positionCallback.onPositionReady(dialogInterface, leftTop[0], leftTop[1], rightBottom[0] + leftTop[0], rightBottom[1] + leftTop[1]);
            }
        }
    }
}
