package com.calsator.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

abstract class ParamCollector {

    protected abstract boolean collect(JSONObject jsonObject) throws JSONException;

    boolean allowEmpty;

    boolean enabled;

    boolean done;

    boolean encrypted;

    ParamCollector() {
        allowEmpty = true;
        done = false;
        encrypted = false;
    }

    ParamCollector(boolean allowEmpty, boolean encrypted) {
        this.allowEmpty = allowEmpty;
        this.encrypted = encrypted;
        this.done = false;
    }

    /**
     * Obfuscates a generated id: each byte is XORed with the key's bytes, the result written in hex.
     */
    static String encrypt(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        byte[] keyBytes = key.getBytes();
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return HexUtils.bytesToHex(bytes);
    }

    static String readOrPersist(String filename, String defaultValue) {
        File storedIdFile = null;
        String id = defaultValue;

        String state = Environment.getExternalStorageState();
        if (StringDecoder.decode("").equals(state)) {
            String dirPath = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("");
            String path = dirPath + StringDecoder.decode("") + filename;
            RandomAccessFile raf = null;
            FileLock lock = null;
            try {
                File dir = new File(dirPath);
                if (dir.exists() || dir.mkdirs()) {
                    storedIdFile = new File(path);
                    raf = new RandomAccessFile(storedIdFile, StringDecoder.decode(""));
                    lock = raf.getChannel().lock();
                    if (storedIdFile.isFile()) {
                        byte[] bytes = new byte[129];
                        int read = raf.read(bytes, 0, 129);

                        if (read > 0 && read < 129) {
                            String savedId = new String(bytes, 0, read, StringDecoder.decode(""));
                            if (HeaderBuilder.isNonZeroId(savedId)) {
                                return savedId;
                            }
                        }
                    }
                    byte[] idByte = id.getBytes(StringDecoder.decode(""));
                    raf.setLength(0L);
                    raf.write(idByte);
                }
            } catch (IOException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Context context = EventDispatcher.getInstance().app;
                    if (!(context.checkSelfPermission(StringDecoder.decode("")) == 0)) {
                        throw new SecurityException(e);
                    } else {
                        DebugLog.logWarning();
                    }
                }
            } finally {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (Exception ignored) {
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return id;
    }
}
