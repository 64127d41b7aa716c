package com.qq.e.comm.managers.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.constants.Sig;
import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.comm.util.SignatureVerifier;
import com.qq.e.comm.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class LocalPluginInfo {

    private final File pluginFile;
    private final File infoFile;

    private int version;
    private String md5;

    public LocalPluginInfo(File pluginFile, File infoFile) {
        this.pluginFile = pluginFile;
        this.infoFile = infoFile;
    }

    public static boolean copyAssetPlugin(Context context, File pluginFile,
                                          File infoFile) {
        boolean ret = false;
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list(CustomPkgConstants.getAssetPluginDir());
            if (Arrays.binarySearch(files, CustomPkgConstants.getAssetPluginName()) >= 0) {
                String assetFile = CustomPkgConstants.getAssetPluginDir()
                        + File.separator + CustomPkgConstants.getAssetPluginName();

                String SIG = Sig.ASSET_PLUGIN_SIG;
                if (SIG == null) {
                    SIG = "";
                }
                StringUtil.writeTo(StringDecryptor.decrypt("") + SIG, infoFile);

                String xorKey = CustomPkgConstants.getAssetPluginXorKey();
                if (!StringUtil.isEmpty(xorKey)) {
                    InputStream is = assetManager.open(assetFile);
                    OutputStream os = new FileOutputStream(pluginFile);
                    byte[] key = xorKey.getBytes(Charset.forName(StringDecryptor.decrypt("")));
                    byte[] b = new byte[1024];
                    int keyLen = key.length;
                    int index = 0;
                    int keyIndex = 0;
                    int len = -1;
                    // The first 64 bytes are copied as they are; the rest is XOR-ed with the key.
                    while ((len = is.read(b)) > 0) {
                        for (int i = 0; i < len; i++, index++) {
                            if (index < 64) {
                                continue;
                            }
                            b[i] ^= key[keyIndex++ % keyLen];
                        }
                        os.write(b, 0, len);
                    }
                    is.close();
                    os.close();
                    ret = true;
                } else {
                    ret = FileUtil.copyTo(assetManager.open(assetFile), pluginFile);
                }
            }
        } catch (Throwable e) {
            GDTLogger.report(StringDecryptor.decrypt(""), e);
        }
        return ret;
    }

    boolean loadLocalInfo() {
        try {
            boolean result = infoFile.exists() && pluginFile.exists();
            if (result) {
                String[] info = StringUtil.readAll(infoFile).split(StringDecryptor.decrypt(""));
                result = info.length == 2;
                if (result) {
                    String md5 = info[1];
                    int version = StringUtil.parseInteger(info[0], 0);
                    SignatureVerifier verifier = SignatureVerifier.getInstance();
                    result = pluginFile.exists() && verifier.verify(md5, Md5Util.encode(pluginFile));
                    if (result) {
                        this.md5 = md5;
                        this.version = version;
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            GDTLogger.report(StringDecryptor.decrypt(""), e);
            return false;
        }
    }

    boolean moveFiles(File newPluginFile, File newInfoFile) {
        if (newPluginFile == null || newInfoFile == null) {
            return false;
        }
        boolean movePluginFiles = newPluginFile.equals(pluginFile) || FileUtil.renameTo(pluginFile, newPluginFile);
        boolean moveInfoFiles = movePluginFiles
                && (newInfoFile.equals(infoFile) || FileUtil.renameTo(infoFile, newInfoFile));

        return movePluginFiles && moveInfoFiles;
    }


    int getVersion() {
        return version;
    }

    String getMd5() {
        return md5;
    }
}
