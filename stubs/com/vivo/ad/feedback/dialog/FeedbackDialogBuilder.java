package com.vivo.ad.feedback.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.util.ReportUtil;

/**
 * Stand-in for the vivo ad SDK's ad-feedback dialog (outside the program): one choice, "not interested",
 * which is reported and handed to the callback.
 */
public class FeedbackDialogBuilder {
    private final Context context;
    private ADItemData adItemData;
    private String sourceAppend;
    private FeedbackCallback callback;

    public FeedbackDialogBuilder(Context context) {
        this.context = context;
    }

    public FeedbackDialogBuilder setAdItemData(ADItemData adItemData) {
        this.adItemData = adItemData;
        return this;
    }

    public FeedbackDialogBuilder setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public FeedbackDialogBuilder setCallback(FeedbackCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setPositiveButton("Not interested", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportUtil.report("feedback " + sourceAppend, adItemData);
                        if (callback != null && adItemData != null) {
                            callback.onFeedback(adItemData.getPositionId());
                        }
                    }
                })
                .show();
    }
}
