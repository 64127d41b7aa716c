package com.qq.e.comm.pi;

import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;
import com.qq.e.comm.managers.plugin.c;

/** Stand-in for the second ad SDK's plugin object factory (outside the program); the stand-in PM never loads one. */
public interface POFactory {
    HADI getHybridAD(HybridADSetting setting, HybridADListener listener);

    void config(int type, String config) throws c;
}
