package com.ta.utdid2.b.a;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * A small key/value store kept in one file: under the app's files dir, or on external storage.
 */
public class c {
    private final File file;
    private final Properties values = new Properties();

    public c(Context context, String dir, String name, boolean external, boolean load) {
        File base = external ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        this.file = new File(new File(base, dir), name);
        if (load) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                values.load(in);
            } catch (Exception e) {
            } finally {
                close(in);
            }
        }
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public void putString(String key, String value) {
        values.setProperty(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean commit() {
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            values.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
