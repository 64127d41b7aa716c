/*
 * Stores text in files as XOR-encoded bytes followed by a two-byte check trailer, and can gzip a
 * file to a suffixed path. Writing passes the content through b, which XORs each byte with key a
 * cycled every 8 positions and appends the check bytes. Reading passes the file through the
 * private a, which undoes the XOR and recomputes the check. The read and write methods must share
 * the same key array for a round trip to work. The three-argument a is separate and never
 * XOR-encodes its output.
 */
package com.uc.crashsdk.a;

import com.calsator.download.StringDecoder;
import com.uc.crashsdk.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 基于异或方式实现信息摘要。
 * 核心原理：将数据做异或运算后，得到一个数值，将该数值作为检验码附在数据末尾。
 * 读取的时候，同样重新计算一次检验码，能够判断数据没有发生改变。
 */
public final class b {
    // 异或密钥
    private static final int[] a = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] b = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] c = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Returns the decoded text, or null when the file is missing, a read or decode step throws,
     * the check bytes do not match, or the decoded payload is empty. A stored payload of exactly 2
     * bytes decodes to an empty array, so it also yields null.
     */
    public static String a(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The whole file is read with a single read call into a buffer of file.length() bytes.
            // The cast to int assumes the file is smaller than 2 GiB.
            byte[] bytes = new byte[(int) file.length()];
            fileInputStream.read(bytes);
            FileUtils.closeQuietly(fileInputStream);
            fileInputStream = null;

            byte[] decodeBytes;
            decodeBytes = a(bytes, a);
            if (decodeBytes != null && decodeBytes.length > 0) {
                // One trailing newline is dropped if present, so "abc\n" comes back as "abc". Any
                // earlier newlines are kept.
                if (decodeBytes[decodeBytes.length - 1] == '\n') {
                    return new String(decodeBytes, 0, decodeBytes.length - 1);
                } else {
                    return new String(decodeBytes);
                }
            }
        } catch (Exception e) {
            FileUtils.logThrowable(e);
        } finally {
            FileUtils.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * Layout expected: count XOR-encoded bytes, then two check bytes. The check is the XOR of all
     * decoded bytes, combined with keys[0] and then keys[1]. For example, an input of length 5
     * gives count 3. If the decoded bytes are 0x01, 0x02 and 0x04, then sum is 0x07, and bytes[3]
     * must equal 0x07^k0 and bytes[4] must equal 0x07^k1.
     */
    private static byte[] a(byte[] bytes, int[] keys) {
        // Fewer than 2 bytes cannot hold the trailer. A key array that is not exactly 8 long would
        // break the i % 8 indexing, so both cases return null.
        if (bytes.length - 0 < 2 || keys == null || keys.length != 8) {
            return null;
        }

        int count = bytes.length - 2 - 0;
        byte[] decodeBytes;
        try {
            decodeBytes = new byte[count];
        } catch (Exception e) {
            FileUtils.logThrowable(e);
            return null;
        }

        byte sum = 0x00;
        for (int i = 0; i < decodeBytes.length; i++) {
            decodeBytes[i] = (byte) (bytes[i + 0] ^ keys[i % 8]);
            sum ^= decodeBytes[i];
        }
        if (bytes[decodeBytes.length + 0] == (byte) ((sum ^ keys[0]) & 0xFF) &&
                bytes[decodeBytes.length + 1 + 0] == (byte) ((sum ^ keys[1]) & 0xFF)) {
            return decodeBytes;
        }
        return null;
    }

    /**
     * Reverses the layout that the private a decodes. Output length is input length plus 2, so 3
     * plaintext bytes become 5 stored bytes.
     */
    private static byte[] b(byte[] bytes, int[] keys) {
        if (bytes == null || keys == null || keys.length != 8) {
            return null;
        }

        byte[] encodeBytes;
        try {
            encodeBytes = new byte[1 + bytes.length + 1];
        } catch (Exception e) {
            FileUtils.logThrowable(e);
            return null;
        }

        byte sum = 0x00;
        for (int i = 0; i < bytes.length; i++) {
            encodeBytes[i] = (byte) (bytes[i] ^ keys[i % 8]);
            // The sum is taken over plaintext bytes. The decoder sums the bytes it recovers, which
            // are the same values, so a file left intact passes the check.
            sum ^= bytes[i];
        }
        encodeBytes[bytes.length] = (byte) (sum ^ keys[0]);
        encodeBytes[bytes.length + 1] = (byte) (sum ^ keys[1]);
        return encodeBytes;
    }

    /**
     * Replaces any existing file at path with the encoded content. Returns false if the file
     * cannot be opened, the encoder returns null, or the write throws. Content is turned into
     * bytes with the platform default charset. A null content throws NullPointerException out of
     * this method.
     */
    public static boolean a(String path, String content) {
        boolean result = true;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
        } catch (Throwable e) {
            FileUtils.logThrowable(e);
            result = false;
        }
        if (fileOutputStream == null) {
            return false;
        }

        byte[] bytes = b(content.getBytes(), a);
        if (bytes == null) {
            FileUtils.closeQuietly(fileOutputStream);
            return false;
        }
        try {
            fileOutputStream.write(bytes);
        } catch (Throwable e) {
            FileUtils.logThrowable(e);
            result = false;
        } finally {
            FileUtils.closeQuietly(fileOutputStream);
        }
        return result;
    }

    /**
     * 给文件名添加后缀
     *
     * @param path 文件路径
     * @param compressedSuffix 后缀
     * @param compress 若需要做gzip，赋值true，否则赋值false
     * @return 文件路径
     */
    public static String a(String path, String compressedSuffix, boolean compress) {
        // The original path is returned unchanged in every case where no compressed file is
        // written. This covers compress false, an empty path, a missing or oversized file, and a
        // failed read or compress.
        if (!compress) {
            return path;
        }

        if (FileUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path);
        // 3 << 20 is 3,145,728 bytes (3 MiB). Larger files are left uncompressed.
        if (!file.exists()|| file.length() > (3 << 20)) {
            // 大于3M啥也不干
            return path;
        }

        byte[] data = FileUtils.readFileBytes(file);
        if (data == null || (data.length <= 0)) {
            return path;
        }

        // gzip做压缩, 只压缩，不加密
        boolean newFileUsable = false;
        String newFilePath = path;
        if (compress) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            GZIPOutputStream gZIPOutputStream = null;
            boolean success = true;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();

                // The gzip stream wraps the in-memory buffer, so the compressed result never
                // touches disk until writeBytes.
                gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gZIPOutputStream.write(data);
                byteArrayOutputStream.flush();
            } catch (Throwable t) {
                FileUtils.logThrowable(t);
            } finally {
                FileUtils.closeQuietly(byteArrayOutputStream);
                FileUtils.closeQuietly(gZIPOutputStream);
            }
            try {// byteArrayOutputStream close不会抛异常
                // The buffer is read only after both streams are closed. Closing the gzip stream
                // writes its remaining deflate output and trailer into the buffer, and a
                // ByteArrayOutputStream still accepts writes after close. Reading it earlier would
                // yield an incomplete gzip stream.
                data = byteArrayOutputStream.toByteArray();
            } catch (Throwable t) {
                success = false;
                FileUtils.logThrowable(t);
            }
            if (!success || (data == null ) || (data.length <= 0)) {
                return path;
            }

            newFilePath += compressedSuffix;
            newFileUsable = true;
        }

        if (!newFileUsable) {
            return path;
        }
        String newFilePathGztmp = null;
        boolean newFileGztempSame = false;
        // When the suffixed path equals the file's name, the data goes to a temporary path first.
        // Writing straight to the target would replace the file while it is being handled.
        if (newFilePath.equals(file.getName())) {
            newFileGztempSame = true;
            newFilePathGztmp = newFilePath + StringDecoder.decode("e15VWg==");
        }
        File newFile = null;
        if (newFileGztempSame) {
            newFile = new File(newFilePathGztmp);
        } else {
            newFile = new File(newFilePath);
        }
        boolean writeFileSuccess = true;
        // Only a successful write returns the suffixed path. On failure the caller keeps the
        // original path and the original file is untouched.
        if (!FileUtils.writeBytes(newFile, data)) {
            writeFileSuccess = false;
        } else if (newFileGztempSame) {
            // 用临时文件替换原文件
            file.delete();
            // The original is deleted before the rename, so the temporary file takes its place
            // under the original name. The results of delete and renameTo are not checked.
            newFile.renameTo(file);
        }

        if (writeFileSuccess) {
            return newFilePath;
        } else {
            return path;
        }
    }

}
