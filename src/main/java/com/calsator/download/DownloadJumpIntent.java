package com.calsator.download;

import android.content.Context;
import android.content.Intent;

public final class DownloadJumpIntent extends ResolvableAction {
    public DownloadJumpIntent(Context context, String value) {
        super(context, value);
    }

    @Override
    public final Intent createIntent() {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), this.action);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }
}
