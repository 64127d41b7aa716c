/*
 * Moves account and device values between the shared WebView CookieManager store and pages whose
 * URL passes isVivoDomain. syncCookies reads two named cookies from a page, hands them to
 * buildCookieParams (device identifiers from fillDeviceInfo, model, brand, a boot-relative
 * timestamp, then a signature from RequestSigner.signParams) and writes every entry back as its
 * own cookie. reportCookies reuses that path, or builds the same signed map with null account
 * values when syncCookies gives up, adds platform and app fields, and writes them to a fixed URL.
 * readAccount and parseLoginInfo go the other way, turning the cookies at a URL into LoginInfo or
 * PushMessage objects.
 */
package com.vivo.unionsdk.web;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calsator.download.DeviceInfo3;
import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.pay.LoginInfo;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.DeviceUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.MiitHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CookieHelper {
    
    /**
     * Returns false without writing anything when the context is null, the URL fails isVivoDomain
     * or no cookies exist for it; otherwise it always writes the signed map and returns true. If
     * neither account cookie is present, both values stay as empty strings and are still signed
     * and written.
     */
    public static boolean syncCookies(Context context, String url) {
        if (context == null || !isVivoDomain(url)) {
            return false;
        }
        String cookieValue = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookieValue)) {
            return false;
        }
        String[] cookies = cookieValue.split(StringDecryptor.decrypt(""));
        String accountJson = "";
        String wtAccountKey = "";
        // The cookie string is split into entries and each entry into key and value; when a key
        // appears twice, the later entry wins.
        for (String cookie : cookies) {
            if (!TextUtils.isEmpty(cookie)) {
                String[] pair = cookie.split(StringDecryptor.decrypt(""));
                // Only entries that split into exactly two parts count, so a value that itself
                // contains the pair separator is skipped.
                if (pair.length == 2) {
                    String key = pair[0].trim();
                    String value = pair[1];
                    if (TextUtils.equals(key, StringDecryptor.decrypt(""))) {
                        wtAccountKey = value;
                    } else if (TextUtils.equals(key, StringDecryptor.decrypt(""))) {
                        accountJson = value;
                    }
                }
            }
        }
        // URLs containing the marker substring get their cookies written to a fixed URL instead of
        // the page URL.
        String targetUrl = url.contains(StringDecryptor.decrypt("")) ? StringDecryptor.decrypt("") : url;
        writeCookies(targetUrl, buildCookieParams(context, wtAccountKey, accountJson));
        return true;
    }
    
    /**
     * All values except the signature go through Constants2.encode. The signature is added last,
     * so it is not part of its own input.
     */
    private static HashMap buildCookieParams(Context context, String wtAccountKey,
            String accountJson) {
        HashMap params = new HashMap();
        fillDeviceInfo(params, context);
        params.put(StringDecryptor.decrypt(""), Constants2.encode(DeviceUtils.getDeviceModel()));
        params.put(StringDecryptor.decrypt(""), Constants2.encode(DeviceUtils.getBrand()));
        params.put(StringDecryptor.decrypt(""), Constants2.encode(accountJson));
        params.put(StringDecryptor.decrypt(""), Constants2.encode(wtAccountKey));
        // elapsedRealtime is milliseconds since boot, so every call signs a different value set
        // and yields a different signature.
        params.put(StringDecryptor.decrypt(""),
            Constants2.encode(String.valueOf(SystemClock.elapsedRealtime())));
        // RequestSigner URL-decodes, sorts and hashes only the values, so insertion order and key
        // names do not affect the result.
        String sign = RequestSigner.signParams(context, params);
        params.put(StringDecryptor.decrypt(""), sign);
        return params;
    }
    
    /**
     * When syncCookies succeeds, its signed map has already been written to the page or marker URL
     * and target holds only the fields added below. When it fails, target starts as a signed map
     * with null account values. In both cases target is written to the fixed URL at the end.
     */
    public static void reportCookies(Context context, String url) {
        if (context == null || !isVivoDomain(url)) {
            return;
        }
        HashMap target = new HashMap();
        boolean hasCookies = syncCookies(context, url);
        if (!hasCookies) {
            target = buildCookieParams(context, null, null);
        }
        target.put(StringDecryptor.decrypt(""), String.valueOf(Build.VERSION.SDK_INT));
        target.put(StringDecryptor.decrypt(""), Build.VERSION.RELEASE);
        target.put(StringDecryptor.decrypt(""), context.getPackageName());
        target.put(StringDecryptor.decrypt(""), "0");
        target.put(StringDecryptor.decrypt(""), DeviceInfo3.getVersionName(context));
        target.put(StringDecryptor.decrypt(""),
            DeviceInfo3.getAppSignature(context));
        String isInitialized;
        // The flag value written depends on AppUtils.isInitialized at the moment of the call.
        if (AppUtils.isInitialized()) {
            isInitialized = StringDecryptor.decrypt("");
        } else {
            isInitialized = StringDecryptor.decrypt("");
        }
        target.put(StringDecryptor.decrypt(""), isInitialized);
        String cookieUrl = StringDecryptor.decrypt("");
        writeCookies(cookieUrl, target);
    }
    
    /**
     * The key set depends on the API level. On 29 and above it gets three identifiers from the
     * MiitHelper info (or three empty, unencoded entries when that info is null) plus one more key
     * that is always empty. Below 29 only the IMEI entry is added.
     */
    private static void fillDeviceInfo(HashMap params, Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            MiitHelper.Info deviceInfo = DeviceUtils.getMiitInfo(context);
            if (deviceInfo != null) {
                params.put(StringDecryptor.decrypt(""), Constants2.encode(deviceInfo.getOaid()));
                params.put(StringDecryptor.decrypt(""), Constants2.encode(deviceInfo.getVaid()));
                params.put(StringDecryptor.decrypt(""), Constants2.encode(deviceInfo.getAaid()));
            } else {
                params.put(StringDecryptor.decrypt(""), "");
                params.put(StringDecryptor.decrypt(""), "");
                params.put(StringDecryptor.decrypt(""), "");
            }
            params.put(StringDecryptor.decrypt(""), "");
        } else {
            params.put(StringDecryptor.decrypt(""),
                Constants2.encode(DeviceUtils.getImei()));
        }
    }
    
    /**
     * A null URL, a null map or an empty map writes nothing. Each entry becomes one setCookie call
     * in HashMap iteration order, not insertion order. Values are cast to String, so a non-String
     * value throws ClassCastException.
     */
    private static void writeCookies(String url, Map params) {
        if (url == null || params == null || params.size() <= 0) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie acceptance is switched on before writing, so the writes below are not refused by
        // a process-wide off setting.
        cookieManager.setAcceptCookie(true);
        Set<Map.Entry> entries = params.entrySet();
        for (Map.Entry entry : entries) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            cookieManager.setCookie(url,
                key + StringDecryptor.decrypt("") + value + StringDecryptor.decrypt(""));
        }
    }
    
    /**
     * Returns false for an empty URL, a URL without one of the two accepted prefixes, or a URL
     * that fails to parse after the replaceAll rewrite. Otherwise it returns true only when the
     * host ends with one of the two listed suffixes.
     */
    static boolean isVivoDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(StringDecryptor.decrypt("")) || url.startsWith(StringDecryptor.decrypt(
            ""))) {
            String[] domains = {StringDecryptor.decrypt(""), StringDecryptor.decrypt("")};
            // replaceAll treats its first argument as a regular expression, not a literal.
            url = url.replaceAll(StringDecryptor.decrypt(""), StringDecryptor.decrypt(
                ""));
            URL urlHost = null;
            try {
                urlHost = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (urlHost == null) {
                return false;
            }
            String host = urlHost.getHost();
            Logger.debug(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + host);
            for (int i = 0; i < domains.length; i++) {
                if (host.endsWith(domains[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * On API 21 and above, removeAllCookies runs asynchronously with no callback, so cookies may
     * still be present when this method returns. Older levels use the synchronous call.
     */
    public static void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }
    
    /**
     * Uses the same splitting rules as syncCookies. It never returns null: an absent cookie string
     * gives an empty map, and for a duplicate key the last entry wins.
     */
    private static Map readCookies(String url) {
        String cookieStr = CookieManager.getInstance().getCookie(url);
        Map result = new HashMap();
        if (TextUtils.isEmpty(cookieStr)) {
            return result;
        }
        String[] cookies = cookieStr.split(StringDecryptor.decrypt(""));
        for (String cookie : cookies) {
            if (!TextUtils.isEmpty(cookie)) {
                String[] pair = cookie.split(StringDecryptor.decrypt(""));
                if (pair.length == 2) {
                    result.put(pair[0].trim(), pair[1]);
                }
            }
        }
        return result;
    }
    
    /**
     * Any of the three values is null when its cookie is absent; a LoginInfo is built regardless.
     */
    public static LoginInfo readAccount(String url) {
        Map cookies = readCookies(url);
        String openId = (String) cookies.get(StringDecryptor.decrypt(""));
        String uid = (String) cookies.get(StringDecryptor.decrypt(""));
        String token = (String) cookies.get(StringDecryptor.decrypt(""));
        return new LoginInfo(openId, uid, token);
    }
    
    /**
     * The four values are read by key and are null when absent. They are logged at debug level and
     * copied into a new PushMessage.
     */
    public static PushMessage parseLoginInfo(String url) {
        Map cookies = readCookies(url);
        String accountId = (String) cookies.get(StringDecryptor.decrypt(""));
        String wtAccountKey = (String) cookies.get(StringDecryptor.decrypt(""));
        String vnToken = (String) cookies.get(StringDecryptor.decrypt(""));
        String ongoingNotification =
            (String) cookies.get(StringDecryptor.decrypt(""));
        Logger.debug(StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("OlpdRDpOfg==") +
                vnToken + StringDecryptor.decrypt("") +
                wtAccountKey + StringDecryptor.decrypt("") +
                ongoingNotification + StringDecryptor.decrypt("") +
                accountId);
        PushMessage msg = new PushMessage();
        msg.setOngoingNotification(ongoingNotification);
        msg.setVnToken(vnToken);
        msg.setWtAccountKey(wtAccountKey);
        msg.setAccountId(accountId);
        return msg;
    }
}
