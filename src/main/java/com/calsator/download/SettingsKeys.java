package com.calsator.download;

import android.content.Context;

public final class SettingsKeys {
    private static final String keyPrimary = StringDecryptor.decrypt("");
    private static final String keySecondary = StringDecryptor.decrypt("");
    static final String keyDefault = StringDecryptor.decrypt("");
    private static final String keyQuaternary = StringDecryptor.decrypt("");
    private static final String keyQuinary = StringDecryptor.decrypt("");
    private static final String keySenary = StringDecryptor.decrypt("");
    private static final String keySeptenary = StringDecryptor.decrypt("");
    Context appContext;

    public SettingsKeys(Context context) {
        this.appContext = context;
    }
}
