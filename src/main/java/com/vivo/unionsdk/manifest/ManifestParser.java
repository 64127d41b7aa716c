/*
 * Parses an XML stream with a pull parser into a ManifestConfig of activities, receivers,
 * services, providers and meta-data entries. Two locals carry state between tags: the component
 * created last and the intent filter created last. Child tags (filter, action, category, data)
 * therefore attach to whatever element came before them in document order. Elements are recorded
 * according to their exported attribute, and exported activities also get a theme resource id. A
 * parse error is logged and the partly filled config is still returned, and the stream is closed
 * in every case.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ManifestParser {

    /**
     * Returns null only for a null stream; otherwise a config is returned even after a parse
     * error, holding every entry added before the failure.
     */
    public static ManifestConfig parse(Context context, InputStream is) {
        if (is == null) return null;
        // The filter tag casts this to ActivityEntry, so filter tags must follow an activity,
        // receiver or service tag; after a provider or meta-data tag the cast throws and the catch
        // ends parsing.
        ComponentBase componentBase = null;
        // Action, category and data tags write into this filter, so they need a filter tag before
        // them; while it is still null those calls throw into the catch below.
        IntentFilter intentFilter = null;
        ManifestConfig manifestConfig = new ManifestConfig();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, StringDecryptor.decrypt(""));
            int eventType = parser.getEventType();

            // Only START_TAG events are handled and next() is called after every event, so end
            // tags are ignored and nesting is inferred purely from tag order.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String activityName = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // Every occurrence of the decrypted token in the name is replaced with
                            // the host app's package name.
                            if (!TextUtils.isEmpty(activityName)) {
                                activityName = activityName.replace(StringDecryptor.decrypt(""), context.getPackageName());
                            }
                            ActivityEntry activityEntry = new ActivityEntry(activityName);
                            componentBase = activityEntry;
                            String exported = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // Only entries for which AppUtils.parseBoolean returns false are
                            // recorded as hidden; all others go to the normal activity list and
                            // get a theme.
                            if (!AppUtils.parseBoolean(exported, true)) {
                                manifestConfig.addHiddenActivity(activityEntry);
                            } else {
                                manifestConfig.addActivity(activityEntry);
                                // Stays 0 when the theme attribute is missing or nothing is left
                                // after stripping; getIdentifier also returns 0 when no resource
                                // matches.
                                int themeId = 0;
                                String theme = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                                if (!TextUtils.isEmpty(theme)) {
                                    // 取最后一个分隔符之后的部分作为资源名
                                    theme = theme.substring(theme.lastIndexOf(StringDecryptor.decrypt("")) + 1, theme.length());
                                    if (!TextUtils.isEmpty(theme)) {
                                        // If the separator is absent, lastIndexOf gives -1, so
                                        // substring starts at 0 and the whole attribute value is
                                        // used as the resource name.
                                        themeId = context.getResources().getIdentifier(theme, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                    }
                                }
                                activityEntry.setTheme(themeId);
                            }
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String name = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // Receivers reuse ActivityEntry so a following filter tag can attach
                            // to them; exported receivers still become the current component but
                            // are not added to the config, so their filters are built and then
                            // dropped.
                            ActivityEntry activityEntry = new ActivityEntry(name);
                            componentBase = activityEntry;
                            String exported = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            if (!AppUtils.parseBoolean(exported, true)) {
                                manifestConfig.addReceiver(activityEntry);
                            }
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String serviceName = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // Services follow the receiver rule: only entries that parseBoolean
                            // reports as not exported are stored.
                            ComponentBase service = new ActivityEntry(serviceName);
                            componentBase = service;
                            String exported = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            if (!AppUtils.parseBoolean(exported, true)) {
                                manifestConfig.addService(service);
                            }
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            // The filter is attached to the component at once, so later action,
                            // category and data tags change it in place.
                            intentFilter = new IntentFilter();
                            ((ActivityEntry) componentBase).addIntentFilter(intentFilter);
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String actionName = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            intentFilter.addAction(actionName);
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String categoryName = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            intentFilter.addCategory(categoryName);
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String scheme = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            if (!TextUtils.isEmpty(scheme)) {
                                // The scheme gets the same package-name substitution as activity
                                // names before it is added.
                                scheme = scheme.replace(StringDecryptor.decrypt(""), context.getPackageName());
                                intentFilter.addDataScheme(scheme);
                            }
                            String host = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            if (!TextUtils.isEmpty(host)) {
                                // A null port lets the authority match the host on any port.
                                intentFilter.addDataAuthority(host, null);
                            }
                            String path = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            if (!TextUtils.isEmpty(path)) {
                                // PATTERN_LITERAL means the path must match exactly, with no
                                // wildcards or prefix matching.
                                intentFilter.addDataPath(path, PatternMatcher.PATTERN_LITERAL);
                            }
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String provider = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // Providers are stored as plain ComponentBase with no exported check,
                            // so every provider tag is added.
                            componentBase = new ComponentBase(provider);
                            manifestConfig.addProvider(componentBase);
                        } else if (StringDecryptor.decrypt("").equals(nodeName)) {
                            String metadataName = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            String metadataValue = parser.getAttributeValue(null, StringDecryptor.decrypt(""));
                            // When the meta-data name equals this fixed key, its value from the
                            // tag is replaced with a fixed decrypted string.
                            if (StringDecryptor.decrypt("").equals(metadataName)) {
                                metadataValue = String.valueOf(StringDecryptor.decrypt(""));
                            }
                            MetaData metadata = new MetaData(metadataName, metadataValue);
                            // Meta-data becomes the current component too, so a filter tag
                            // directly after it fails the ActivityEntry cast.
                            componentBase = metadata;
                            manifestConfig.addMetaData(metadata);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any exception stops the loop; entries already added stay in the returned config.
            Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        } finally {
            try {
                // Errors on close are ignored so they cannot hide the parse result.
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
        return manifestConfig;
    }
}
