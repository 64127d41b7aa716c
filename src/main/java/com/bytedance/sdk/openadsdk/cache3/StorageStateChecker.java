package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.calsator.download.StringDecoder;

import java.lang.reflect.Method;

public class StorageStateChecker {

    private static StorageStateChecker instance;

    private Context context = null;
    private Object service = null;
    private Method listMethod = null;
    private Method queryMethod = null;

    private StorageStateChecker() {
        context = AdSdkGlobal.getAppContext();
        if (context != null) {
            service = context.getSystemService(StringDecoder.decode(""));
            try {
                listMethod = service.getClass().getMethod(StringDecoder.decode(""));
                queryMethod = service.getClass().getMethod(StringDecoder.decode(""), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static StorageStateChecker getInstance() {
        if (instance == null) {
            synchronized (StorageStateChecker.class) {
                if (instance == null) {
                    instance = new StorageStateChecker();
                }
            }
        }
        return instance;
    }

    public boolean hasMatchingEntry() {
        if (this.service == null
                || this.listMethod == null
                || this.queryMethod == null) {
            return false;
        }

        try {
            // 通过反射取得条目列表，逐个查询其状态
            Object[] entries = (Object[]) this.listMethod.invoke(this.service, new Object[]{});
            if (entries == null || entries.length == 0) {
                return false;
            }
            Method textGetter = entries[0].getClass().getMethod(StringDecoder.decode(""), new Class[]{});
            Method flagGetter = entries[0].getClass().getMethod(StringDecoder.decode(""), new Class[]{});
            if (textGetter == null || flagGetter == null) {
                return false;
            }
            for (Object entry : entries) {
                boolean flag = (Boolean) flagGetter.invoke(entry, new Object[]{});
                if (flag) {
                    String text = (String) textGetter.invoke(entry, new Object[]{});
                    Object state = this.queryMethod.invoke(this.service, text);
                    if (state.equals(StringDecoder.decode("")))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
