package com.calsator.download;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppInfoLoader {
    public static AppInfo getAppInfo(String packageName) {
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            if (packageManager == null) {
                return null;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String packageName2 = packageInfo.packageName;
            String name = applicationInfo.loadLabel(packageManager).toString();
            Drawable icon = applicationInfo.loadIcon(packageManager);
            String sourceDir = applicationInfo.sourceDir;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            return new AppInfo(packageName2, name, icon, sourceDir, versionName, versionCode, isSystemApp);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final class AppInfo {
        private String appName;
        private Drawable icon;
        public String packageName;
        private String sourceDir;
        public String versionName;
        public int versionCode;
        private boolean systemApp;

        public AppInfo(String packageName, String appName, Drawable icon, String sourceDir, String versionName, int versionCode, boolean systemApp) {
            this.appName = appName;
            this.icon = icon;
            this.packageName = packageName;
            this.sourceDir = sourceDir;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.systemApp = systemApp;
        }

        @Override
        public final String toString() {
            return StringDecryptor.decrypt("") + packageName + StringDecryptor.decrypt("") + icon
                    + StringDecryptor.decrypt("") + appName + StringDecryptor.decrypt("") + sourceDir
                    + StringDecryptor.decrypt("") + versionName + StringDecryptor.decrypt("") + versionCode
                    + StringDecryptor.decrypt("") + systemApp + StringDecryptor.decrypt("");
        }
    }
}
