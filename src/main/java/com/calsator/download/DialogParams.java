package com.calsator.download;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * What a dialog of the download engine shows, and who is told of the user's answer.
 */
public final class DialogParams {
    public final Context context;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    public final boolean cancelable;
    public final Drawable icon;
    public final DialogListener listener;
    public final int type;
    public final int theme;

    private DialogParams(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.message = builder.message;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.cancelable = builder.cancelable;
        this.icon = builder.icon;
        this.listener = builder.listener;
        this.type = builder.type;
        this.theme = builder.theme;
    }

    /** The buttons and the cancel of a dialog the engine shows. */
    public interface DialogListener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static final class Builder {
        public final Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public boolean cancelable = true;
        public Drawable icon;
        public DialogListener listener;
        public int type;
        public int theme;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogParams build() {
            return new DialogParams(this);
        }
    }
}
