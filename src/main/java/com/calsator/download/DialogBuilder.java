package com.calsator.download;

import android.content.DialogInterface;

/**
 * 对话框生成器接口
 */
public interface DialogBuilder {
    DialogBuilder setNotCancelable();

    DialogBuilder setTitle(int titleId);

    DialogBuilder setPositiveButton(int btnTextId, DialogInterface.OnClickListener listener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    DialogBuilder setMessage(String msg);

    TaskControl show();

    DialogBuilder setNegativeButton(int btnTextId, DialogInterface.OnClickListener listener);
}
