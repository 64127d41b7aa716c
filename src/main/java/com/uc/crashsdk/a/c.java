/*
 * Encrypts and decrypts byte arrays with javax.crypto, posts bytes to a URL, and uploads files
 * over HttpURLConnection. The public a and b entry points all funnel into the four-argument a.
 * That method builds the key and fixed IV and decides whether a 16-byte length header is prepended
 * before encryption. File upload runs in a chain: the public a retries up to twice, b reads the
 * file into memory, and the private three-argument a writes header, data and trailer to the
 * connection. Cipher names, HTTP method, header names and log texts all come from StringDecoder.
 */
package com.uc.crashsdk.a;

import com.calsator.download.StringDecoder;
import com.uc.crashsdk.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class c {
    private static String b = "";

    /**
     * 对字节数组编码，编码前在数据前添加长度头
     *
     * @param data 字节数组
     * @param key  密钥
     * @return 编码后的字节数组
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] a(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Encrypts with the 16-byte length header prepended, via secret false.
        return a(data, key, true, false);
    }

    /**
     * With encrypt false this decrypts. The result still holds any length header that was
     * prepended at encryption, so callers must strip it themselves. With encrypt true it encrypts
     * without the header.
     */
    public static byte[] a(byte[] data, byte[] key, boolean encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return a(data, key, encrypt, true);
    }

    /**
     * 对字节数组编码，不添加长度头
     *
     * @param data 字节数组
     * @param key  密钥
     * @return 编码后的字节数组
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] b(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Encrypts the data as is, with no length header.
        return a(data, key, true, true);
    }

    /**
     * 编解码字节数组用
     *
     * @param data    字节数组
     * @param key     密钥
     * @param encrypt true为编码，false为解码
     * @param secret  为true时编码前不添加长度头，仅限于编码模式
     * @return 处理后的字节数组
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] a(byte[] data, byte[] key, boolean encrypt, boolean secret) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV is sixteen bytes, rebuilt the same way on every call. Decryption therefore needs
        // only the key, and matching encrypt and decrypt calls always agree on the IV.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
        String transformation = StringDecoder.decode("");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(""));
        Cipher instance = Cipher.getInstance(transformation);
        instance.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        if (encrypt) {
            // The header is added only when encrypting with secret false. Decryption passes the
            // data straight to doFinal whatever secret is.
            return instance.doFinal(secret ? data : a(data));
        } else {
            return instance.doFinal(data);
        }
    }

    /**
     * 在字节数组前添加16字节的头，前4字节为数据长度（低位在前），其余为0
     *
     * @param data 字节数组
     * @return 添加头后的字节数组
     */
    private static byte[] a(byte[] data) {
        // Worked example: 300 data bytes give a 316-byte array. The length 300 is 0x12C, so bytes
        // 0 to 3 are 0x2C, 0x01, 0x00, 0x00, bytes 4 to 15 are zero, and the data starts at index
        // 16.
        byte[] padded = new byte[(data.length + 16)];
        int length = data.length;
        padded[0] = (byte) ((length >> 0) & 255);
        padded[1] = (byte) ((length >> 8) & 255);
        padded[2] = (byte) ((length >> 16) & 255);
        padded[3] = (byte) ((length >> 24) & 255);
        int i = 4;
        // A new Java byte array is already zero-filled, so this loop changes no values. It makes
        // explicit that the header's reserved bytes 4 to 15 are zero.
        while (i < 16) {
            padded[i] = 0;
            i++;
        }
        System.arraycopy(data, 0, padded, 16, data.length);
        return padded;
    }

    /**
     * Returns a new 4-byte array on each call, so callers may change it freely. Its length matches
     * the four bytes that a(byte[], int, byte[]) copies.
     */
    public static byte[] a() {
        return new byte[]{48, 25, 6, 55};
    }

    /**
     * Sends data as the request body with 5-second connect and read timeouts and returns the whole
     * response body. It returns null for any status other than 200 and for any Throwable, so a
     * null result does not tell timeouts apart from HTTP errors.
     */
    public static byte[] a(String url, byte[] data) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder.decode(""));
            connection.setUseCaches(false);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            // The request property set here carries the body length as data.length. A null data
            // throws inside the try and yields null.
            connection.setRequestProperty(StringDecoder.decode(""), String.valueOf(data.length));
            outputStream = connection.getOutputStream();
            outputStream.write(data);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // available() only sizes the buffer's first capacity. The read loop below runs until
            // end of stream whatever that estimate is.
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            return null;
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Copies value[0..3] into target[offset..offset+3]. The assert runs only when assertions are
     * enabled. Without them, a shorter value throws ArrayIndexOutOfBoundsException, as does a
     * target with fewer than offset+4 bytes.
     */
    public static void a(byte[] target, int offset, byte[] value) {
        assert value.length == 4;
        for (int i = 0; i < 4; i++) {
            target[i + offset] = value[i];
        }
    }

    /**
     * Returns null for a path that is not a regular file. Partial reads are handled by the loop,
     * which continues from offset until length bytes are in. If the stream ends early, the loop
     * stops and the unread tail stays zero. After a caught Exception the array may already be
     * allocated, so a partly filled array can still be returned.
     */
    private static byte[] a(File file) {
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            int length = (int) file.length();
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            bytes = new byte[length];
            int offset = 0;
            boolean hasMore = true;
            while (offset < length && hasMore) {
                int read = bufferedInputStream.read(bytes, offset, length - offset);
                hasMore = read != -1;
                offset += read;
            }
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(fileInputStream);
        } catch (Exception e) {
            FileUtils.logThrowableForced(e);
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(fileInputStream);
        } catch (Throwable t) {
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(fileInputStream);
            // Only unchecked Errors can reach this handler, so Java allows rethrowing the
            // Throwable without a throws clause. The streams are closed first.
            throw t;
        }
        return bytes;
    }

    /**
     * 上传文件，失败时重试一次
     * @param file 文件
     * @param fileName 上传使用的文件名
     * @param url 地址
     * @return 是否上传成功
     */
    public static boolean a(File file, String fileName, String url) {
        // Makes at most two attempts and stops at the first success. A failure is logged after
        // each failed attempt, including the last, with the file name in the message.
        boolean uploaded = false;
        for (int i = 0; i < 2; i++) {
            uploaded = b(file, fileName, url);
            if (uploaded) {
                break;
            }
            String message = StringDecoder.decode("") + fileName;
            a.a(StringDecoder.decode(""), message);
        }
        return uploaded;
    }

    /**
     * An unreadable or empty file returns false without opening any connection. Exceptions from
     * reading are logged and also give false.
     */
    private static boolean b(File file, String fileName, String url) {
        boolean uploaded = false;
        byte[] data = null;
        try {
            data = a(file);
            if (!(data == null || data.length == 0)) {
                uploaded = a(data, fileName, url);
            }
        } catch (Exception e) {
            FileUtils.logThrowable(e);
        }
        return uploaded;
    }

    /**
     * The body is written in three parts: a header built from decoded pieces with fileName inside,
     * the raw data, and a decoded trailer. The declared length adds the character counts of header
     * and trailer to the byte count of data. It equals the bytes sent only when those strings
     * encode to one byte per character in the default charset.
     */
    private static boolean a(byte[] data, String fileName, String url) {
        a.a(StringDecoder.decode("") + url);
        ByteArrayOutputStream byteArrayOutputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            // Connect time is limited to 10 seconds and reads to 60 seconds, longer than a(String,
            // byte[]) allows, since the upload body can be large.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod(StringDecoder.decode(""));
            httpURLConnection.setUseCaches(false);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(fileName);
            stringBuilder.append(StringDecoder.decode("dycy"));
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append("\r\n");
            String trailer = StringDecoder.decode("");
            int length = (stringBuilder.length() + trailer.length()) + data.length;
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode("") + fileName);
            httpURLConnection.setRequestProperty(StringDecoder.decode(""), String.valueOf(length));
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(stringBuilder.toString().getBytes());
            outputStream.write(data);
            outputStream.write(trailer.getBytes());
            int responseCode = httpURLConnection.getResponseCode();
            String codeMessage = StringDecoder.decode("") + responseCode;
            a.a(StringDecoder.decode(""), codeMessage);
            // Any status other than 200 counts as failure even though the code was logged. The
            // outer a then retries once.
            if (responseCode != 200) {
                return false;
            }
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] response = byteArrayOutputStream.toByteArray();
            if (response == null) {
                return false;
            }
            String responseMessage = StringDecoder.decode("") + new String(response);
            a.a(StringDecoder.decode(""), responseMessage);
            // After a 200 response, success needs only that the body can be read to the end. Its
            // content is logged but not checked.
            return true;
        } catch (Throwable t) {
            FileUtils.logThrowableForced(t);
            return false;
        } finally {
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(byteArrayOutputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Throwable t) {
                }
            }
        }
    }
}
