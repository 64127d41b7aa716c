package com.calsator.download;

import android.content.Context;
import android.content.Intent;

/**
 * An Intent to an other app's screen (settings, a market, a browser), made for a context and an action value;
 * it is resolvable when some activity takes it.
 */
public abstract class ResolvableAction {
    protected final Context context;
    protected final String action;

    public ResolvableAction(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public abstract Intent createIntent();

    public Intent getIntent() {
        try {
            return createIntent();
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean isResolvable() {
        Intent intent = getIntent();
        return intent != null && this.context != null
                && this.context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
