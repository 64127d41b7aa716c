package com.vivo.ad.model;

/** Stand-in for the vivo ad SDK's per-ad report marks (outside the program): whether show and click were reported. */
public class ADMarkInfo {
    private boolean reportShow;
    private boolean reportClick;

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }

    public boolean isReportClick() {
        return reportClick;
    }

    public void setReportClick(boolean reportClick) {
        this.reportClick = reportClick;
    }
}
