/*
 * Holds one activity or receiver for the manifest check: a name from ComponentBase, an integer
 * theme resource id and its intent filters. ManifestReader fills it from the installed package,
 * and ManifestCheckTask compares its theme and filters with the expected entries.
 */
package com.vivo.unionsdk.manifest;

import android.content.IntentFilter;

import com.calsator.download.StringDecryptor;

import java.util.ArrayList;

/*
 * A manifest component with its theme and intent filters.
 */
public class ActivityEntry extends ComponentBase {
    private int theme;
    private ArrayList intentFilters = new ArrayList();

    public ActivityEntry(String name) {
        super(name);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Null filters are dropped, so the list holds only non-null IntentFilter objects.
     */
    public void addIntentFilter(IntentFilter iFilter) {
        if (iFilter != null) {
            intentFilters.add(iFilter);
        }
    }

    /**
     * Returns the internal list itself, so changes made through it change this entry.
     */
    public ArrayList getIntentFilters() {
        return intentFilters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("")).append(getName()).append(StringDecryptor.decrypt("")).append(intentFilters).append(StringDecryptor.decrypt(""));
        return sb.toString();
    }
}
