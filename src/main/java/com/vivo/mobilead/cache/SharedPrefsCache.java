/*
 * Keeps string values in one private SharedPreferences file through a lazily created singleton,
 * opening the file from the SdkManager context. Each method first checks that the file was opened.
 * If the context was null when the instance was built, the file is never opened for that instance:
 * writes are dropped and reads return an empty string.
 */
package com.vivo.mobilead.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.manager.SdkManager;

public class SharedPrefsCache {

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static SharedPrefsCache instance;

    public static SharedPrefsCache getInstance(){
        if(null == instance){
            synchronized (SharedPrefsCache.class) {
                if(null == instance){
                    instance = new SharedPrefsCache();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs;

    private SharedPrefsCache(){
        if(SdkManager.getInstance().getContext()!=null){
            prefs = SdkManager.getInstance().getContext().getSharedPreferences(StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
        }
    }

    public void putValue(String key, String value){
        if(prefs == null){
            return;
        }
        // commit writes synchronously, so the calling thread waits until the value is stored.
        prefs.edit().putString(key, value).commit();
    }

    public String getValue(String key){
        if(prefs == null){
            return "";
        }
        // A missing key also yields "", so callers cannot tell an absent key from a stored empty
        // one.
        return prefs.getString(key,"");
    }

    public void clearValue(){
        if(prefs == null){
            return;
        }
        // Resets only one fixed key to "", not removing it, and writes only when it currently
        // holds text.
        if(!TextUtils.isEmpty(prefs.getString(StringDecryptor.decrypt(""), ""))){
            prefs.edit().putString(StringDecryptor.decrypt(""), "").commit();
        }

    }

}
