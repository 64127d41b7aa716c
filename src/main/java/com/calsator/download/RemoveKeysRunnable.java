package com.calsator.download;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;

final class RemoveKeysRunnable implements Runnable {

    RemoveKeysRunnable(CachePrefs cachePrefs,List keys) {
        this.owner = cachePrefs;
        this.keys = keys;
    }

    final CachePrefs owner;

    final List keys;

    public final void run() {
        SharedPreferences.Editor editor = CachePrefs.getPrefs().edit();
        for(Iterator iterator = this.keys.iterator(); iterator.hasNext();) {
            String key = (String)iterator.next();
            editor.remove(key);
        }

        editor.apply();
    }
}
