package com.calsator.download;

import android.content.Context;
import android.content.Intent;

public final class FlaggedIntentProvider extends ResolvableAction {
    public FlaggedIntentProvider(Context context) {
        super(context, null);
    }

    @Override
    public final Intent createIntent() {
        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.addFlags(268435456);
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        return intent;
    }
}
