/*
 * Builds a ManifestSnapshot from the installed APK by creating, through reflection, a parser class
 * named by a decrypted string and parsing the APK found at the application's sourceDir. From the
 * parsed package object it reads five fields by name. The activity and receiver lists become
 * ActivityEntry objects with theme and intent filters. Services and providers become name-only
 * ComponentBase objects, and the meta-data Bundle is stored as it is. Any failure makes
 * readManifest return null, which the caller records as an error.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.ManifestSnapshot;
import com.vivo.unionsdk.utils.Logger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Uses reflection to read the installed package's components as a {@link ManifestSnapshot}.
 */
public class ManifestReader {
    public static ManifestSnapshot readManifest(Context context) {
        ApplicationInfo appInfo = null;
        try {
            // Flags 0 requests no extra data; only sourceDir is used, to locate the APK file.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo == null) {
            return null;
        }
        try {
            ManifestSnapshot manifest = new ManifestSnapshot();
            // Below API 21 the parser is built with the APK path, and parse takes File, String,
            // DisplayMetrics and int; from API 21 a no-argument constructor and parse(File, int)
            // are used. The arguments passed to invoke must match the chosen signature exactly.
            boolean useMetricsMethod = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            Object pkgParser = createInstance(StringDecryptor.decrypt(""),
                    useMetricsMethod ? new Class[]{String.class} : null,
                    useMetricsMethod ? new Object[]{appInfo.sourceDir} : null);
            Method parseMethod = useMetricsMethod
                    ? findMethod(pkgParser, StringDecryptor.decrypt(""), File.class, String.class, DisplayMetrics.class, int.class)
                    : findMethod(pkgParser, StringDecryptor.decrypt(""), File.class, int.class);
            // Built on every path but passed only with the older parse signature; setToDefaults
            // gives the metrics the platform default values.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Object pkg = useMetricsMethod
                    ? parseMethod.invoke(pkgParser, new File(appInfo.sourceDir), appInfo.sourceDir, metrics, 0)
                    : parseMethod.invoke(pkgParser, new File(appInfo.sourceDir), 0);
            Field activitiesField = findField(pkg, StringDecryptor.decrypt(""));
            ArrayList activities = (ArrayList) activitiesField.get(pkg);
            // Boolean.FALSE routes these entries to addActivity, and TRUE below routes receivers
            // to addReceiver.
            collectActivities(manifest, activities, Boolean.FALSE);

            Field receiversField = findField(pkg, StringDecryptor.decrypt(""));
            ArrayList receivers = (ArrayList) receiversField.get(pkg);
            collectActivities(manifest, receivers, Boolean.TRUE);

            Field servicesField = findField(pkg, StringDecryptor.decrypt(""));
            ArrayList services = (ArrayList) servicesField.get(pkg);
            collectServices(manifest, services);

            Field providersField = findField(pkg, StringDecryptor.decrypt(""));
            ArrayList providers = (ArrayList) providersField.get(pkg);
            collectStringComponents(manifest, providers);
            
            Field metaDataField = findField(pkg, StringDecryptor.decrypt(""));
            Bundle metaData = (Bundle) metaDataField.get(pkg);
            setMetaData(manifest, metaData);

            return manifest;
        } catch (Exception e) {
            // Any exception from lookup, invoke or a cast is logged and ends with null, so a
            // partly filled snapshot is never returned.
            Logger.logError(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        }
        return null;
    }

    /**
     * Each list element is a parsed component object whose declared info field holds an
     * ActivityInfo. Its name and theme are copied, then its intent filter list is read through a
     * public field lookup.
     */
    private static void collectActivities(ManifestSnapshot manifest, Object receivedActivities, Boolean isReceiver) throws IllegalAccessException, NoSuchFieldException {
        ArrayList activities = (ArrayList) receivedActivities;
        if (activities == null) {
            return;
        }
        for (Object item : activities) {
            Field infoField = findField(item, StringDecryptor.decrypt(""));
            ActivityInfo info = (ActivityInfo) infoField.get(item);

            ActivityEntry activity = new ActivityEntry(info.name);
            activity.setTheme(info.theme);

            // getField also finds public fields inherited from superclasses, which
            // getDeclaredField on the element's own class does not.
            Field iFiltersField = findPublicField(item, StringDecryptor.decrypt(""));
            ArrayList iFilters = (ArrayList) iFiltersField.get(item);
            if (iFilters != null) {
                for (IntentFilter f : (ArrayList<IntentFilter>) iFilters) {
                    activity.addIntentFilter(f);
                }
            }

            if (isReceiver) {
                manifest.addReceiver(activity);
            } else {
                manifest.addActivity(activity);
            }
        }
    }

    /**
     * Services keep only their name, which is all the presence-only service check uses.
     */
    private static void collectServices(ManifestSnapshot manifest, Object receivedServices) throws IllegalAccessException, NoSuchFieldException {
        ArrayList services = (ArrayList) receivedServices;
        if (services == null) {
            return;
        }
        for (Object item : services) {
            Field infoField = findField(item, StringDecryptor.decrypt(""));
            ServiceInfo info = (ServiceInfo) infoField.get(item);

            ComponentBase service = new ComponentBase(info.name);
            manifest.addService(service);
        }
    }

    /**
     * Used for providers: each element's info field is cast to ProviderInfo, and only the name is
     * kept.
     */
    private static void collectStringComponents(ManifestSnapshot manifest, ArrayList elements) throws IllegalAccessException, NoSuchFieldException {
        if (elements == null) {
            return;
        }
        for (Object item : elements) {
            Field infoField = findField(item, StringDecryptor.decrypt(""));
            ProviderInfo info = (ProviderInfo) infoField.get(item);
            ComponentBase componentBase = new ComponentBase(info.name);
            manifest.addProvider(componentBase);
        }
    }

    /**
     * A null Bundle is not passed on, so the snapshot keeps whatever meta-data it already had.
     */
    private static void setMetaData(ManifestSnapshot manifest, Bundle metaData) {
        if (metaData == null) {
            return;
        }
        manifest.setMetaData(metaData);
    }

    /**
     * A null argClasses selects the declared no-argument constructor, and a null args calls
     * newInstance with no arguments; readManifest passes both null or both set.
     */
    private static Object createInstance(String classPath, Class[] argClasses, Object[] args)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class clz = Class.forName(classPath);
        Constructor constr;
        if (argClasses == null) {
            constr = clz.getDeclaredConstructor();
        } else {
            constr = clz.getDeclaredConstructor(argClasses);
        }
        if (args == null) {
            return constr.newInstance();
        }
        return constr.newInstance(args);
    }

    /**
     * Finds only methods declared on the object's runtime class, not inherited ones, and makes the
     * method accessible so non-public methods can be invoked.
     */
    private static Method findMethod(Object in, String methodName, Class... params) throws NoSuchMethodException {
        Method m = in.getClass().getDeclaredMethod(methodName, params);
        m.setAccessible(true);
        return m;
    }

    /**
     * getDeclaredField searches only the runtime class itself and throws NoSuchFieldException when
     * the name is absent there; setAccessible allows non-public fields to be read.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        Field f = instance.getClass().getDeclaredField(name);
        if (f == null) {
            f = instance.getClass().getField(name);
        }
        f.setAccessible(true);
        return f;
    }

    private static Field findPublicField(Object instance, String name) throws NoSuchFieldException {
        Field f = instance.getClass().getField(name);
        f.setAccessible(true);
        return f;
    }
}
