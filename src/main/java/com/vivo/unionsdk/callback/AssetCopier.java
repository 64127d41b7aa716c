package com.vivo.unionsdk.callback;

import android.content.Context;
import android.os.Handler;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetCopier {
    private Context context = null;
    private Handler handler = null;
    private String filesPath;
    private ConnectListener listener;
    
    public interface ConnectListener{
        
    }
    
    AssetCopier(Context context, ConnectListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;   
        this.handler = new Handler(this.context.getMainLooper());
        this.filesPath = this.context.getFilesDir().getAbsolutePath()
                + File.separator + StringDecryptor.decrypt("");
    }
    
    public final String getFilePath(){
        return filesPath;
    }
    
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }
    }
    
    /**
     * 清空目标文件所在目录后，拷贝assets中的资源到指定的文件
     * 
     * @param context
     *            上下文
     * @param source
     *            assets中的资源
     * @param dest
     *            目标文件
     * @return 是否成功
     */
    public static boolean copyAsset(Context context, String source,
            File dest) {
        File dir = dest.getParentFile();
        if(dir != null){
            deleteRecursively(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (IOException e) {
                Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
        }
        if (!dest.exists()) {
            Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + dest.getAbsolutePath());
            return false;
        }
        
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean result = true;
        
        try {
            is = context.getAssets().open(StringDecryptor.decrypt("") + File.separator + source);
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buf = new byte[8192];
            int c = bis.read(buf, 0, buf.length);
            while (c > 0) {
                bos.write(buf, 0, c);
                c = bis.read(buf, 0, buf.length);
            }
            bos.flush();
            bos.close();
            bis.close();
        } catch (Exception e) {
            result = false;
            Logger.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }
}
