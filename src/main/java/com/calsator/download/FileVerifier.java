/*
 * Looks for embedded metadata blocks in a file using two readers: FileHeaderReader, queried with a
 * numeric block id, and ApkChannelReader. verify reports which kind it found, trying the header
 * first. readFileInfo tries the channel reader first and returns the first enabled result, or else
 * a fallback PacketInfo carrying the last reader exception. Both methods swallow reader exceptions
 * instead of throwing.
 */
package com.calsator.download;

import com.vivo.unionsdk.utils.Logger;

import java.io.File;

public final class FileVerifier {

    /**
     * 检查文件中的签名/渠道信息块
     *
     * @return 2找到签名块，1找到渠道块，-1都未找到
     */
    public static int verify(File file, String key) {
        try {
            PacketInfo info = FileHeaderReader.read(file, 1896449818, key);
            // A header counts only if it has a positive startTime and no recorded exception.
            if (info != null && info.startTime > 0 && info.exception == null) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ApkChannelReader.hasChannelBlock(file)) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
            return 1;
        } else {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
            return -1;
        }
    }

    /**
     * 获取支持的属性信息
     *
     * @param file 文件
     * @param key  查询key
     */
    public static AbstractChannel readFileInfo(File file, String key) {
        AbstractChannel useless = new PacketInfo();
        ApkChannelInfo data;
        try {
            data = ApkChannelReader.readChannel(file, key);
            if (data.isEnabled()) {
                return data;
            }
        } catch (Exception e) {
            useless.exception = e;
            useless.defaultChannel = key;
        }
        PacketInfo info = null;
        try {
            info = FileHeaderReader.read(file, -2012129793, key);
            if (info != null) {
                if (info.isEnabled()) {
                    return info;
                }
            }
        } catch (Exception e) {
            // A second failure overwrites the exception from the channel read.
            useless.exception = e;
            useless.defaultChannel = key;
        }
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + useless.toString());
        return useless;
    }
}
