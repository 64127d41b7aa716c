package com.vivo.unionsdk;

/**
 * Report server addresses of the account/pay layer.
 */
public final class BaseUrlSet {

    /** The pay report server, from the setting unionsdk.payreport.url (a system property); empty when unset. */
    public static String PAY_REPORT = System.getProperty("unionsdk.payreport.url", "");

    private BaseUrlSet() {
    }
}
