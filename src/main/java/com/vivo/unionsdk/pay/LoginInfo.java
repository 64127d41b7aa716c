package com.vivo.unionsdk.pay;

/**
 * The web login's account, session and token, put into each web pay.
 */
public class LoginInfo {
    private final String accountId;
    private final String sessionId;
    private final String token;

    public LoginInfo(String accountId, String sessionId, String token) {
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
