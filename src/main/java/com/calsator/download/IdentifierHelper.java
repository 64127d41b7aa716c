/*
 * Loads an optional provider class by reflection once, in the static initializer, and exposes its
 * device-id lookup. If loading, instantiating or any getMethod call fails, the exception is
 * swallowed and the fields set before the failure keep their values. getDeviceId goes through
 * invokeForString, which returns null when the instance or method is missing, the call throws, or
 * the provider returns null.
 */
package com.calsator.download;

import android.content.Context;

import java.lang.reflect.Method;

public final class IdentifierHelper {
    private static final String EMPTY = StringDecoder.decode("");
    private static Class<?> providerClass = null;
    private static Object providerInstance = null;
    private static Method getIdMethod = null;
    private static Method getDeviceIdMethod = null;
    private static Method getSerialMethod = null;
    private static Method getExtraMethod = null;

    static {
        try {
            providerClass = Class.forName(StringDecoder.decode(""));
            // newInstance needs an accessible no-argument constructor; the one instance serves
            // every call.
            providerInstance = providerClass.newInstance();
            getIdMethod = providerClass.getMethod(StringDecoder.decode(""), new Class<?>[]{Context.class});
            getDeviceIdMethod = providerClass.getMethod(StringDecoder.decode(""), new Class<?>[]{Context.class});
            getSerialMethod = providerClass.getMethod(StringDecoder.decode(""), new Class<?>[]{Context.class});
            getExtraMethod = providerClass.getMethod(StringDecoder.decode(""), new Class<?>[]{Context.class});
        } catch (Exception e) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
    }

    /**
     * True once the class and instance exist, even if a later getMethod failed, so getDeviceId can
     * still return null.
     */
    public static boolean isAvailable() {
        return providerClass != null && providerInstance != null;
    }

    public static String getDeviceId(Context context) {
        return invokeForString(context, getDeviceIdMethod);
    }

    private static String invokeForString(Context context, Method method) {
        if (providerInstance != null && method != null) {
            try {
                Object result = method.invoke(providerInstance, new Object[]{context});
                // A non-String result throws ClassCastException, which is caught below and gives
                // null.
                return result != null ? (String) result : null;
            } catch (Exception e) {
                StringDecoder.decode("");
            }
        }
        return null;
    }
}
