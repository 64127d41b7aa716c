package com.calsator.download;

import android.os.Bundle;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        StringDecryptor.decrypt("", "");
        StringDecryptor.decrypt("",
                "");
        // call UnityPlayerActivity.onCreate()
        super.onCreate(savedInstanceState);
    }
}
