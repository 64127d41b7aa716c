package com.vivo.unionsdk.manifest;

import java.util.ArrayList;

/**
 * The components and meta-data the layer expects in the app's manifest, as its asset lists them.
 * Activities that must not be exported are kept apart from the exported ones.
 */
public class ManifestConfig {
    private final ArrayList activities = new ArrayList();
    private final ArrayList hiddenActivities = new ArrayList();
    private final ArrayList receivers = new ArrayList();
    private final ArrayList services = new ArrayList();
    private final ArrayList providers = new ArrayList();
    private final ArrayList metaData = new ArrayList();

    public void addActivity(ActivityEntry entry) {
        activities.add(entry);
    }

    public void addHiddenActivity(ActivityEntry entry) {
        hiddenActivities.add(entry);
    }

    public void addReceiver(ActivityEntry entry) {
        receivers.add(entry);
    }

    public void addService(ComponentBase entry) {
        services.add(entry);
    }

    public void addProvider(ComponentBase entry) {
        providers.add(entry);
    }

    public void addMetaData(MetaData entry) {
        metaData.add(entry);
    }

    public ArrayList getActivities() {
        return activities;
    }

    /** The activities that must not be exported. */
    public ArrayList getReceivers() {
        return hiddenActivities;
    }

    public ArrayList getReceiverEntries() {
        return receivers;
    }

    public ArrayList getServices() {
        return services;
    }

    public ArrayList getProviders() {
        return providers;
    }

    public ArrayList getMetaData() {
        return metaData;
    }
}
