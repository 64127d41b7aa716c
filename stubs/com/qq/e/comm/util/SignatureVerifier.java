package com.qq.e.comm.util;

/**
 * Stand-in for the second ad SDK's plugin signature check (outside the program). The SDK's signing key is not
 * had, so the stand-in takes the signature to be the plugin's MD5 itself.
 */
public class SignatureVerifier {
    private static final SignatureVerifier INSTANCE = new SignatureVerifier();

    public static SignatureVerifier getInstance() {
        return INSTANCE;
    }

    public boolean verify(String signature, String md5) {
        return signature != null && signature.equalsIgnoreCase(md5);
    }
}
