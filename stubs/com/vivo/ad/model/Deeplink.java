package com.vivo.ad.model;

/** Stand-in for the vivo ad SDK's deeplink record (outside the program); status 1 means the target is installed. */
public class Deeplink {
    private int status;

    public int getStatus() {
        return status;
    }
}
