/*
 * Reads a channel name from an APK in two stages: it first locates a signing block, then reads a
 * length-prefixed comment stored just before a magic byte sequence at the very end of the file.
 * readChannel calls findSigningBlock, which opens and closes its own RandomAccessFile, then
 * reopens the file to walk backwards from its end, with isMagic checking the trailing bytes.
 * Failures are recorded on the returned ApkChannelInfo rather than thrown, so readChannel always
 * returns an object. hasChannelBlock is a separate check over the archive's entry names.
 */
package com.calsator.download;

import com.vivounion.ic.channelunit.verify.ApkSignatureSchemeV2Verifier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 渠道读取器
 */
public final class ApkChannelReader {
    /**
     * 从V2签名块和文件末尾的注释块读取渠道信息
     *
     * @param apkFile    apk文件
     * @param defChannel 默认渠道，原样记录在结果中
     * @return 渠道信息
     */
    public static ApkChannelInfo readChannel(File apkFile, String defChannel) {
        ApkChannelInfo info = new ApkChannelInfo();
        info.defaultChannel = defChannel;
        RandomAccessFile raf = null;
        try {
            //找到签名块
            ObjectPair<ByteBuffer, Long> block = findSigningBlock(apkFile);

            //读取信息
            if (block != null) {
                // The recorded offset is the block position plus 20, which is also the buffer
                // position the weight short is read from; isEnabled requires this offset to be
                // positive, so it stays 0 when no block was returned.
                info.blockOffset = block.second + 20L;
                ByteBuffer buffer = block.first;
                buffer.position(20);
                short weight = buffer.getShort();

                raf = new RandomAccessFile(apkFile, StringDecoder.decode(""));
                long fileLength = raf.length();
                byte[] magic = new byte[AppConstants.MAGIC.length];
                // The end of the file is walked backwards as [comment][2-byte little-endian
                // length][magic]. With fileLength 1000 and a magic of M bytes, the magic starts at
                // 1000−M, the length at 998−M, and a 5-byte comment at 993−M.
                long nextCommentOffset = fileLength - magic.length; //注释偏移量

                //校验注释块
                raf.seek(nextCommentOffset);
                raf.readFully(magic);
                if (isMagic(magic)) {
                    nextCommentOffset = nextCommentOffset - 2;

                    raf.seek(nextCommentOffset);
                    byte[] commentLengthBytes = new byte[2];
                    raf.readFully(commentLengthBytes);
                    ShortBuffer shortBuffer = ByteBuffer.wrap(commentLengthBytes)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .asShortBuffer();
                    // The short is signed, so a stored length of 0x8000 or more reads as negative
                    // and, like 0, skips the comment; the bytes 05 00 give 5.
                    int commentLength = shortBuffer.get(0);
                    if (commentLength > 0) {
                        nextCommentOffset = nextCommentOffset - commentLength;

                        raf.seek(nextCommentOffset);
                        byte[] commentBytes = new byte[commentLength];
                        raf.readFully(commentBytes);
                        info.channelName = new String(commentBytes, StringDecoder.decode(""));
                        // The weight short minus the name's character count, the 2 length bytes
                        // and the magic length; e.g. a weight of 40, a 6-character name and an
                        // M-byte magic give 32−M. length() counts UTF-16 chars, not the encoded
                        // bytes read above.
                        info.extraLength = (short) (weight - info.channelName.length() - 2 - AppConstants.MAGIC.length);
                    }
                }
            }
        } catch (IOException ex) {
            // Fields already set stay in place and the exception is kept on info, so callers
            // always get a result object to inspect.
            ex.printStackTrace();
            info.exception = ex;
        } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException e) {
            e.printStackTrace();
            info.exception = e;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * 判断是否为MAGIC
     *
     * @param value 校验值
     * @return 与MAGIC逐字节相同时为true
     */
    private static boolean isMagic(byte[] value) {
        if (value.length != AppConstants.MAGIC.length) {
            return false;
        }
        for (int i = 0; i < AppConstants.MAGIC.length; ++i) {
            if (value[i] != AppConstants.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从APK文件寻找V2签名块
     *
     * @param apkFile APK文件
     * @return ByteBuffer(签名块数据), Long(签名块位置)
     * @throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException 未找到签名
     * @throws IOException                         文件读取异常
     */
    private static ObjectPair<ByteBuffer, Long> findSigningBlock(File apkFile)
            throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException, IOException {
        // A missing path or a directory yields null rather than an exception, so readChannel
        // returns info with only defaultChannel set.
        if (apkFile == null || !apkFile.exists() || !apkFile.isFile()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkFile, StringDecoder.decode(""));
            ObjectPair<ByteBuffer, Long> checkBlock = ApkSignatureSchemeV2Verifier.֏(raf);
            // The position in checkBlock.second is checked with ZipUtils.hasTrailingData; when
            // that reports trailing data the block is rejected with SignatureNotFoundException,
            // which readChannel records on info.
            if (ZipUtils.hasTrailingData(raf, checkBlock.second)) {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException(
                        StringDecoder.decode("")
                );
            }
            return checkBlock;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断jar中是否同时存在指定条目和匹配规则的条目
     *
     * @param apkFile apk文件
     * @return true存在
     */
    public static boolean hasChannelBlock(File apkFile) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);
            // Both lookups must succeed: one exact entry name, and the first entry whose whole
            // name matches the regular expression (String.matches needs a full match). The scan
            // stops at that first match.
            JarEntry fixedEntry = jarFile.getJarEntry(StringDecoder.decode(""));

            JarEntry matchedEntry = null;
            Enumeration<JarEntry> enumeration = jarFile.entries();
            String pattern = StringDecoder.decode("");
            while (enumeration.hasMoreElements()) {
                JarEntry cur = enumeration.nextElement();
                if (cur.getName().matches(pattern)) {
                    matchedEntry = jarFile.getJarEntry(cur.getName());
                    break;
                }
            }

            return fixedEntry != null && matchedEntry != null;
        } catch (IOException e) {
            // An unreadable or non-zip file lands here and falls through to false.
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
