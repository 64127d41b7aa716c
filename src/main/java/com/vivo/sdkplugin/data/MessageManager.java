/*
 * Keeps a process-wide registry of messages by id and a map from package name to the id of that
 * package's primary message. attach must run before register, which reads the application
 * context's package name and stores messages only for the host package; findByPackage then
 * resolves a package through both maps.
 */
package com.vivo.sdkplugin.data;

import android.content.Context;
import android.text.TextUtils;

import com.calsator.download.StringDecoder;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;

public class MessageManager {

    private static MessageManager instance;
    private Context appContext;
    private String packageName;
    private HashMap idByPackage = new HashMap();
    private HashMap messagesById = new HashMap();

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void attach(Context ctx) {
        // Only the first call takes effect, and the application context is kept rather than ctx
        // itself.
        if (appContext != null) return;
        appContext = ctx.getApplicationContext();
    }

    public void register(String pkg, PushMessage primary, PushMessage linked) {
        Logger.debug(StringDecoder.decode("AERRRT1rJ0kkIERMZzJEJU0uJw=="), StringDecoder.decode("Jk5TCiFPJ08iI08YWDZHK14udUZXTTpEq5bHNkZRejhNZBdr") + pkg + StringDecoder.decode("eQpbXyFYIUQ/dRcY") + appContext.getPackageName());
        // Registrations for any package other than the host's are logged but change nothing.
        if (appContext.getPackageName().equals(pkg)) {
            synchronized (messagesById) {
                messagesById.put(primary.getMessageId(), primary);
                if (linked != null) {
                    messagesById.put(linked.getMessageId(), linked);
                }
            }
            idByPackage.put(pkg, primary.getMessageId());
        }
    }

    /**
     * Removes only the package mapping; the messages stay in messagesById and remain reachable
     * through getMessageById.
     */
    public void unregister(String pkg, int flag) {
        idByPackage.remove(pkg);
    }

    public PushMessage getMessageById(String id) {
        return (PushMessage) messagesById.get(id);
    }

    /**
     * Returns null for an empty package, an empty registry or a package with no mapped id.
     */
    public PushMessage findByPackage(String pkg) {
        if (TextUtils.isEmpty(pkg) || idByPackage.size() <= 0) {
            return null;
        }
        String mid = (String) idByPackage.get(pkg);
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        return (PushMessage) messagesById.get(mid);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String value) {
        this.packageName = value;
    }
}
