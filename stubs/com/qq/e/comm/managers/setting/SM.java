package com.qq.e.comm.managers.setting;

/** Stand-in for the second ad SDK's cloud settings (outside the program): none have arrived from its server. */
public class SM {
    private String devCloudSettingSig;
    private String sdkCloudSettingSig;
    private String suid;

    public String getDevCloudSettingSig() {
        return devCloudSettingSig;
    }

    public String getSdkCloudSettingSig() {
        return sdkCloudSettingSig;
    }

    public String getSuid() {
        return suid;
    }
}
