package com.calsator.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppDetailsSettingsIntent extends ResolvableAction {
    public AppDetailsSettingsIntent(Context context) {
        super(context, null);
    }

    @Override
    public final Intent createIntent() {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setData(Uri.parse(StringDecoder.decode("") + this.context.getPackageName()));
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        intent.addFlags(268435456);
        return intent;
    }
}
