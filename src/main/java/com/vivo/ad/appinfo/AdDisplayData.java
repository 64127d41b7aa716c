package com.vivo.ad.appinfo;

import android.graphics.Bitmap;

public class AdDisplayData {
    private String title;
    private String description;
    private boolean appAd;
    private boolean rpkAd;
    private Bitmap icon;
    private Bitmap image;
    private boolean normalDeeplinkAvailable;
    private boolean rpkDeeplinkAvailable;
    private int materialType;
    private int adStyle;
    private String tag;
    private String adLogo;
    private String adText;
    private boolean hasFeedback;

    public String a() {
        return title;
    }

    public String b() {
        return description;
    }

    public boolean c() {
        return appAd;
    }

    public boolean d() {
        return rpkAd;
    }

    public Bitmap e() {
        return icon;
    }

    public Bitmap f() {
        return image;
    }

    public boolean g() {
        return normalDeeplinkAvailable;
    }

    public boolean h() {
        return rpkDeeplinkAvailable;
    }

    public int i() {
        return materialType;
    }

    public int j() {
        return adStyle;
    }

    public String k() {
        return tag;
    }

    public String l() {
        return adLogo;
    }

    public String m() {
        return adText;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppAd(boolean appAd) {
        this.appAd = appAd;
    }

    public void setRpkAd(boolean rpkAd) {
        this.rpkAd = rpkAd;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setNormalDeeplinkAvailable(boolean normalDeeplinkAvailable) {
        this.normalDeeplinkAvailable = normalDeeplinkAvailable;
    }

    public void setRpkDeeplinkAvailable(boolean rpkDeeplinkAvailable) {
        this.rpkDeeplinkAvailable = rpkDeeplinkAvailable;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }
}
