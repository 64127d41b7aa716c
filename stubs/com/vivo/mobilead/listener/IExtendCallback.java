package com.vivo.mobilead.listener;

import com.vivo.mobilead.util.ResponseBean;

/** Stand-in for the vivo ad SDK's internal load callback (outside the program), used when it mediates several ad sources. */
public interface IExtendCallback {
    void onAdLoad(ResponseBean responseBean);
}
