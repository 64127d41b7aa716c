package com.ta.utdid2.device;

/**
 * The device's info: its utdid, device id (IMEI), IMSI, when it was made and its checksum.
 */
public class a {
    private String utdid = "";
    private String deviceId = "";
    private String imei = "";
    private String imsi = "";
    private long createTime = 0;
    private long checksum = 0;

    String f() {
        return utdid;
    }

    void e(String utdid) {
        this.utdid = utdid;
    }

    String getDeviceId() {
        return deviceId;
    }

    void d(String deviceId) {
        this.deviceId = deviceId;
    }

    String e() {
        return imei;
    }

    void b(String imei) {
        this.imei = imei;
    }

    String getImsi() {
        return imsi;
    }

    void c(String imsi) {
        this.imsi = imsi;
    }

    long a() {
        return createTime;
    }

    void b(long createTime) {
        this.createTime = createTime;
    }

    void a(long checksum) {
        this.checksum = checksum;
    }
}
