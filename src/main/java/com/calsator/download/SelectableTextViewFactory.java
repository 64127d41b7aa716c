package com.calsator.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

public final class SelectableTextViewFactory extends TextViewFactory {

    @Override
    public final TextView createSelectableTextView(Context context) {
        TextView result = super.createSelectableTextView(context);
        Drawable drawable = loadSelectableBackground(context);
        if (drawable != null) {
            applyBackground(result, drawable);
        }
        return result;
    }

    @Override
    public final TextView createSelectableButton(Context context) {
        TextView result = super.createSelectableButton(context);
        Drawable drawable = loadSelectableBackground(context);
        if (drawable != null) {
            applyBackground(result, drawable);
        }
        return result;
    }

    private static Drawable loadSelectableBackground(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            return loadDrawable(context, value.resourceId);
        }
        return null;
    }
}
