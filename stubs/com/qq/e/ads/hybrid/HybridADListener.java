package com.qq.e.ads.hybrid;

import com.qq.e.comm.util.AdError;

/** Stand-in for the second ad SDK's hybrid-ad listener (outside the program). */
public interface HybridADListener {
    void onError(AdError error);
}
