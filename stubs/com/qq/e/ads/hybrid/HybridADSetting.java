package com.qq.e.ads.hybrid;

/** Stand-in for the second ad SDK's hybrid-ad settings (outside the program). */
public class HybridADSetting {
}
