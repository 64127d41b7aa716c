package com.qq.e.comm.util;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Stand-in for the second ad SDK's MD5 helper (outside the program). */
public class Md5Util {
    public static String encode(File file) {
        try {
            return byteArrayToHexString(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            return null;
        }
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
