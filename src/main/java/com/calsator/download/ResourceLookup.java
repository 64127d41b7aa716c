package com.calsator.download;

import android.content.Context;

public final class ResourceLookup {
    public static int findDefaultResourceId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdInContext(Context context, String name) {
        try {
            return context.getResources().getIdentifier(name, StringDecryptor.decrypt(""), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdInPackage(String name, String packageName) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findTypedResourceId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findShortTypedResourceId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findOtherTypedResourceId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findTypedResourceIdInPackage(String name, String packageName) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, StringDecryptor.decrypt(""), packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
