/*
 * Builds and caches a single process-wide device record of type a. The public b(Context) returns
 * the cached record or builds one through a(Context). That method takes the identifier from the c
 * singleton's getValue, fills in values from com.ta.utdid2.a.a.e and the current time, and stamps
 * the record with an Adler-32 checksum computed by a(a).
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.ta.utdid2.a.a.g;

import java.util.zip.Adler32;

/**
 * 缓存设备相关信息
 */
public class b {

    /**
     * 创建DeviceInfo对象
     * @param context Context
     * @return DeviceInfo 如果context为空或者utdid无法获取，则返回null
     */
    private static a a(Context context) {
        a deviceInfo = null;
        if (context != null) {
            // 加锁后，只有一个线程会创建DeviceInfo
            synchronized (d) {
                // Nothing is built when the identifier fails the g.a check, so null is returned
                // and b(Context) will try again on its next call.
                String deviceToken = c.a(context).getValue();
                if (!g.a(deviceToken)) {
                    // Only one trailing newline is dropped, so a value ending in two newlines
                    // keeps the second.
                    if (deviceToken.endsWith("\n")) {
                        deviceToken = deviceToken.substring(0, deviceToken.length() - 1);
                    }
                    deviceInfo = new a();
                    long lastUpdateTimeMills = System.currentTimeMillis();
                    String imsi = com.ta.utdid2.a.a.e.a(context);
                    String umid = com.ta.utdid2.a.a.e.c(context);
                    deviceInfo.d(imsi);
                    deviceInfo.b(imsi);
                    deviceInfo.b(lastUpdateTimeMills);
                    deviceInfo.c(umid);
                    deviceInfo.e(deviceToken);
                    // The checksum is computed only after every other field is set, because a(a)
                    // formats those fields; setting a field afterwards would leave a stale
                    // checksum.
                    long checksum = a(deviceInfo);
                    deviceInfo.a(checksum);
                }
            }
        }
        return deviceInfo;
    }

    /**
     * 计算DeviceInfo的校验信息
     * @param deviceInfo 需要计算校验和的对象
     * @return 校验和
     */
    static long a(a deviceInfo) {
        // Returns 0 for a null record or when the formatted string fails the g.a check. Otherwise
        // it returns the Adler-32 value, an unsigned 32-bit number held in a long, so it lies
        // between 0 and 4294967295.
        long checksum = 0;
        if (deviceInfo != null) {
            Adler32 alder32Value = new Adler32();
            String checksumStr = String.format(StringDecryptor.decrypt(""), deviceInfo.f(), deviceInfo.getDeviceId(),
                    deviceInfo.a(), deviceInfo.getImsi(), deviceInfo.e());
            if (!g.a(checksumStr)) {
                alder32Value.reset();
                // getBytes() uses the platform default charset, so non-ASCII field values are
                // hashed in that encoding.
                alder32Value.update(checksumStr.getBytes());
                checksum = alder32Value.getValue();
            }
        }
        return checksum;
    }

    /**
     * 获取设备相关信息。使用较为激进的缓存机制。
     * @param context Context
     * @return 如果缓存中已有DeviceInfo，则返回。
     * 否则，如果context不为空，则新创建对象并返回，其中如果deviceToken无法成功获取，则返回null。
     * 如果context为空，则返回null
     */
    public static synchronized a b(Context context) {
        // A cached record is returned even for a null context. A failed build stores null, so
        // later calls retry instead of caching the failure.
        if (a != null) {
            return a;
        }
        if (context != null) {
            a = a(context);
            return a;
        }
        return null;
    }

    // 加锁机制控制创建DeviceInfo对象
    static final Object d = new Object();
    // 当前设备相关信息
    private static a a;
}
