package com.bytedance.embedapplog.util;

import android.text.TextUtils;

/**
 * The analytics server's endpoints. Their base comes from a setting, the system property
 * {@value #SERVER_PROPERTY} (for instance http://127.0.0.1:8080); without it every endpoint is empty.
 */
public final class UriConfig {
    public static final String SERVER_PROPERTY = "applog.server";

    private UriConfig() {
    }

    /**
     * @param region the server region; one server serves every region
     */
    public static UriConfig creatUriConfig(int region) {
        return new UriConfig();
    }

    private static String uri(String path) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? "" : server + path;
    }

    public String getRegisterUri() {
        return uri("/register/");
    }

    public String getActiveUri() {
        return uri("/activate/");
    }

    public String getSettingUri() {
        return uri("/settings/");
    }

    public String getABConfigUri() {
        return uri("/abconfig/");
    }

    public String[] getSendHeadersUris() {
        return new String[]{uri("/events/")};
    }

    public String getSuccRateUri() {
        return uri("/succrate/");
    }
}
