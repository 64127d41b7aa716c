package com.bytedance.sdk.adnet.c;

import android.content.Context;
import android.location.Address;

import java.util.Map;

/**
 * What the network layer asks the app for: its id, name and versions, the device id, the values
 * it keeps between runs, the hosts of its config server and the device's address.
 */
public interface b {
    int a();

    String b();

    String c();

    int d();

    String e();

    String a(Context context, String key, String defValue);

    void a(Context context, Map<String, ?> data);

    String[] f();

    Address a(Context context);
}
