package com.calsator.download;

public final class AppInfo2 implements DownloadInfoProvider{

  private String url;
  private String userAgent;
  private String appId;
  private String channel;
  private String versionName;
  private String versionCode;
  private String updateVersionCode;
  private String manifestVersionCode;
  private String language;
  private String region;
  private String osVersion;
  private String osApi;
  private String deviceModel;
  private String deviceBrand;
  private String deviceManufacturer;
  private String cpuAbi;
  private String resolution;
  private String deviceId;
  private String macAddress;
  private String carrier;
  private String networkType;
  private int sdkLevel;
  private transient Object extra;
  private boolean debug;
  private boolean enableLog;
  private boolean enableReport;
  private boolean crashReportEnabled;
  private String sessionId;

  private AppInfo2(Builder builder) {
    url = builder.url;
    appId = builder.appId;
    channel = builder.channel;
    versionName = builder.versionName;
    versionCode = builder.versionCode;
    updateVersionCode = builder.updateVersionCode;
    manifestVersionCode = builder.manifestVersionCode;
    language = builder.language;
    region = builder.region;
    osVersion = builder.osVersion;
    osApi = builder.osApi;
    deviceModel = builder.deviceModel;
    deviceBrand = builder.deviceBrand;
    deviceManufacturer = builder.deviceManufacturer;
    cpuAbi = builder.cpuAbi;
    resolution = builder.resolution;
    deviceId = builder.deviceId;
    macAddress = builder.macAddress;
    carrier = builder.carrier;
    networkType = builder.networkType;
    extra = builder.extra;
    sdkLevel = builder.sdkLevel;
    debug = builder.debug;
    enableLog = builder.enableLog;
    enableReport = builder.enableReport;
        crashReportEnabled = builder.crashReportEnabled;
    sessionId = builder.sessionId;
    userAgent = builder.userAgent;
  }
  public AppInfo2() {
  }
  @Override
  public String getUrl() {
    return url;
  }
  @Override
  public String getFileName() {
    return deviceModel;
  }
  @Override
  public String getFilePath() {
    return appId;
  }
  @Override
  public String getReferer() {
    return resolution;
  }
  @Override
  public String getMimeType() {
    return deviceBrand;
  }
  @Override
  public String getCookie() {
    return cpuAbi;
  }
  @Override
  public String getEtag() {
    return deviceManufacturer;
  }
  @Override
  public String getUserAgent() {
    return carrier;
  }
  @Override
  public String getTitle() {
    return userAgent;
  }

  @Override
  public boolean isPaused() {
    return debug;
  }

  @Override
  public boolean isCompleted() {
    return crashReportEnabled;
  }

  @Override
  public Object getTag() {
    return extra;
  }

  @Override
  public int getStatus() {
    return sdkLevel;
  }

  public static final class Builder {
    public String url;
        String userAgent;
    public String appId;
        String channel;
    public String versionName;
    public String versionCode;
    public String updateVersionCode;
    public String manifestVersionCode;
    public String language;
    public String region;
    public String osVersion;
    public String osApi;
        String deviceModel;
    public String deviceBrand;
    public String deviceManufacturer;
    public String cpuAbi;
    public String resolution;
    public String deviceId;
    public String macAddress;
    public String carrier;
    public String networkType;
        Object extra;
    public int sdkLevel;
    public boolean debug = true;
    public boolean enableLog = true;
    public boolean enableReport = true;
    public boolean crashReportEnabled = false;
        String sessionId;
        public String id;

    public Builder() {
    }

    public AppInfo2 build() {
      AppInfo2 appInfo = new AppInfo2(this);
      return appInfo;
    }
  }
}
