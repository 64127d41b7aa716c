package com.bytedance.sdk.openadsdk.core.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * The SDK's own download dialog: title, message, icon and two buttons, set in a chain.
 */
public class b extends AlertDialog {
    private a listener;

    public interface a {
        // positive button
        void a(Dialog dialog);

        // negative button
        void b(Dialog dialog);
    }

    public b(Context context) {
        super(context);
    }

    public b a(String title) {
        setTitle(title);
        return this;
    }

    public b b(String message) {
        setMessage(message);
        return this;
    }

    public b c(String positive) {
        setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.a(b.this);
                }
            }
        });
        return this;
    }

    public b d(String negative) {
        setButton(BUTTON_NEGATIVE, negative, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.b(b.this);
                }
            }
        });
        return this;
    }

    public b a(Drawable icon) {
        setIcon(icon);
        return this;
    }

    public b a(a listener) {
        this.listener = listener;
        return this;
    }

    public b a(OnCancelListener cancelListener) {
        setOnCancelListener(cancelListener);
        return this;
    }
}
