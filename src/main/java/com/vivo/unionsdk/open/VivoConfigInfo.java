package com.vivo.unionsdk.open;

/**
 * Start options of the account/pay layer.
 */
public class VivoConfigInfo {
    private int appType = -1;
    private String processName;
    private boolean selfCheck = true;
    private boolean showAssit = true;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    /** The manifest self-check runs on each connect and throws on any mismatch; turn it off in a release. */
    public boolean isSelfCheck() {
        return selfCheck;
    }

    public void setSelfCheck(boolean selfCheck) {
        this.selfCheck = selfCheck;
    }

    public boolean isShowAssit() {
        return showAssit;
    }
}
