package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.manifest.ActivityEntry;
import com.vivo.unionsdk.manifest.ComponentBase;

import java.util.HashMap;
import java.util.Map;

/**
 * The components and meta-data of the installed package, by name.
 */
public class ManifestSnapshot {
    private final HashMap activities = new HashMap();
    private final HashMap receivers = new HashMap();
    private final HashMap services = new HashMap();
    private final HashMap providers = new HashMap();
    private Bundle metaData;

    public void addActivity(ActivityEntry entry) {
        activities.put(entry.getName(), entry);
    }

    public void addReceiver(ActivityEntry entry) {
        receivers.put(entry.getName(), entry);
    }

    public void addService(ComponentBase entry) {
        services.put(entry.getName(), entry);
    }

    public void addProvider(ComponentBase entry) {
        providers.put(entry.getName(), entry);
    }

    public void setMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    public Map getActivities() {
        return activities;
    }

    public Map getReceivers() {
        return receivers;
    }

    public Map getServices() {
        return services;
    }

    public Map getProviders() {
        return providers;
    }

    public Bundle getMetaData() {
        return metaData;
    }
}
