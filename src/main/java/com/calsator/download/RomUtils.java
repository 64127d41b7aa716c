/*
 * Identifies the device ROM once and caches the result in static fields. isRomId tries its probes
 * in a fixed order: several command outputs read through readCommandOutput, then substrings of the
 * trimmed manufacturer, then Build.DISPLAY. The first hit sets cachedRomId and romName. With no
 * hit, the upper-cased manufacturer becomes the id. The A–D checks, getRomId and getLastProperty
 * all go through this cache, while checks E and F compare a separately cached command output.
 */
package com.calsator.download;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RomUtils {

    /**
     * Output of one command, read once by loadSysProperty; after the first load it is an empty
     * string rather than null, so the command is not run again.
     */
    private static String cachedSysProperty;

    /**
     * Set together with cachedRomId by the matching probe; it stays null on the final fallback
     * branch.
     */
    public static String romName;
    private static String cachedRomId;
    private static String lastProperty;



    public  static  boolean isRomTypeA()
    {
        return   isRomId(StringDecryptor.decrypt(""));
    }

    public  static  boolean isRomTypeB()
    {
        return   isRomId(StringDecryptor.decrypt(""));
    }
    public  static  boolean isRomTypeC()
    {
        return   isRomId(StringDecryptor.decrypt("GnpoZQ=="));
    }
    public  static  boolean isRomTypeD()
    {
        return   isRomId(StringDecryptor.decrypt(""));
    }
    public static String getRomId()
    {
        // Passing an empty id only triggers detection; its boolean result is ignored.
        if(cachedRomId==null) {
          isRomId("");
        }
        return  cachedRomId;


    }
    public static String getLastProperty()
    {
        // This can still return null after detection when a manufacturer check matched, because
        // lastProperty then keeps the last probe's null or empty output; the repeat call returns
        // at once from the cache.
        if(lastProperty==null) {
            isRomId("");
        }
        return  lastProperty;


    }




    /***
     * 首次调用时识别 ROM 并缓存结果，之后直接比较缓存
     */
    public static boolean isRomId(String romId) {
        // Once cachedRomId is set, later calls only compare and detection is not repeated.
        if (cachedRomId != null) {
            return cachedRomId.equals(romId);
        }
        // Each probe runs a command and stores its output in lastProperty; the first non-empty
        // output wins and the remaining probes are skipped.
        if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt(""))))
        {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }

        else if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt(""))))
        {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }
        else if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt("")))) {
            cachedRomId = StringDecryptor.decrypt("GnpoZQ==");
            romName=StringDecryptor.decrypt("");
        }

        else  if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt(""))))
        {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }

        else if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt("")))) {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");


        }

        else if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt(""))))
        {

            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }
        else if(!TextUtils.isEmpty(lastProperty=readCommandOutput(StringDecryptor.decrypt("")))) {

            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");

        }

        else
        if (getManufacturer().toUpperCase().contains(StringDecryptor.decrypt(""))) {

            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }


        else if (getManufacturer().toUpperCase().contains(StringDecryptor.decrypt(""))) {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        }
        else if (getManufacturer().toLowerCase().contains(StringDecryptor.decrypt(""))) {

            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        } else if ((lastProperty = Build.DISPLAY).toUpperCase().contains(StringDecryptor.decrypt(""))) {
            cachedRomId = StringDecryptor.decrypt("");
            romName=StringDecryptor.decrypt("");
        } else {
            lastProperty =  StringDecryptor.decrypt("");
            // Any unmatched device gets its upper-cased manufacturer as its id; for example, a
            // maker reported as "acme" becomes "ACME".
            cachedRomId =  Build.MANUFACTURER.toUpperCase();

        }


        // Equality is case-sensitive, so the id passed in must match the stored form exactly.
        return cachedRomId.equals(romId);

    }

    /***
     * 执行命令并读取输出的第一行，失败时返回 null
     *
     * @param property 拼接在命令后的参数
     */

    private static String readCommandOutput(String property) {
        BufferedReader bufferedReader = null;
        try {
            // The probe argument is appended to a decrypted command prefix and run through
            // Runtime.exec, which splits the string on whitespace.
            String command = StringDecryptor.decrypt("") + property;
            Process process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line is read; a process with no output yields null, which callers
            // treat like a failed probe.
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (Throwable e) {

            // On any error, including a failed exec, the reader is closed if it was opened, and
            // null is returned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }

            return null;
        }

    }

    /***
     * 获取厂商标识符
     */
    private static String getManufacturer() {
        // A null manufacturer becomes an empty string, so the contains checks cannot throw on it.
        if (Build.MANUFACTURER == null)
            return "";
        else
            return Build.MANUFACTURER.trim();
    }


    public static boolean isRomTypeE() {
        // E and F share one cached output, so the command runs once for both.
        loadSysProperty();
        return StringDecryptor.decrypt("").equals(cachedSysProperty);
    }

    public static boolean isRomTypeF() {
        loadSysProperty();
        return StringDecryptor.decrypt("").equals(cachedSysProperty);
    }

    private static void loadSysProperty() {
        if (cachedSysProperty == null) {
            try {
                cachedSysProperty = readCommandOutput(StringDecryptor.decrypt(""));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed read is normalized to an empty string, which marks the value as loaded so
            // later calls skip the command.
            cachedSysProperty = cachedSysProperty == null ? "" : cachedSysProperty;
        }
    }


}
