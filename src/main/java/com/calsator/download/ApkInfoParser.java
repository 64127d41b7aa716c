package com.calsator.download;

import android.content.pm.PackageInfo;
import android.util.TypedValue;

import com.ss.android.socialbase.appdownloader.e.a.c;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkInfoParser {

    /**
     * 解析apk文件，获取包信息
     * @param apkFile 包文件
     * @return 包信息
     */
    public static PackageInfo parse(File apkFile) {
        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries = apkZipFile.entries();
            String versionCodeStr = null;
            ZipEntry manifestEntry = null;
            while (entries.hasMoreElements()) {
                manifestEntry = entries.nextElement();
                if (!manifestEntry.isDirectory() && StringDecryptor.decrypt("").equals(manifestEntry.getName())) {
                    break;
                }
            }
            if (manifestEntry == null || !StringDecryptor.decrypt("").equals(manifestEntry.getName())) {
                throw new c(StringDecryptor.decrypt(""));
            }
            BinaryXmlParser parser = new BinaryXmlParser();
            InputStream xmlInputStream = apkZipFile.getInputStream(manifestEntry);
            if (xmlInputStream != null) {
                parser.input = new IntStreamReader(xmlInputStream);
            }
            // Advance to the first start tag (2); reaching the end of the document (1) is an error
            int event;
            do {
                event = parser.next();
                if (event == 1) {
                    throw new c(StringDecryptor.decrypt(""));
                }
            } while (event != 2);
            int numAttributes = parser.state != 2 ? -1 : parser.attributes.length / 5;
            String tmpString = null;
            String pkgName = null;
            for (int i = 0; i != numAttributes; i++) {
                if (StringDecryptor.decrypt("").equals(parser.getAttributeName(i))) {
                    tmpString = formatAttribute(parser, i);
                } else if (StringDecryptor.decrypt("").equals(parser.getAttributeName(i))) {
                    versionCodeStr = formatAttribute(parser, i);
                } else if (StringDecryptor.decrypt("").equals(parser.getAttributeName(i))) {
                    pkgName = formatAttribute(parser, i);
                }
            }
            long versionCode;
            try {
                versionCode = Long.parseLong(versionCodeStr);
            } catch (NumberFormatException ex) {
                versionCode = -1;
            }
            if (versionCode == -1) {
                throw new c(StringDecryptor.decrypt("") + versionCodeStr);
            }
            PackageInfo pInfo = new PackageInfo();
            pInfo.versionName = tmpString;
            pInfo.versionCode = (int) versionCode;
            pInfo.packageName = pkgName;
            return pInfo;
        } catch (Throwable e) {
            throw new c(StringDecryptor.decrypt("") + e.getMessage() + e.toString());
        } finally {
            if (apkZipFile != null) {
                try {
                    // Closing the zip file also closes the manifest input stream
                    apkZipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String describeFlag(int data) {
        if ((data >>> 24) == 1) {
            return StringDecryptor.decrypt("");
        }
        return "";
    }

    private static String formatAttribute(BinaryXmlParser parser, int i) {
        int type = parser.getAttributeValueType(i);
        int data = parser.getAttributeData(i);
        if (type == TypedValue.TYPE_STRING) {
            return parser.getAttributeValue(i);
        }
        if (type == TypedValue.TYPE_ATTRIBUTE) {
            return String.format(StringDecryptor.decrypt(""), describeFlag(data),
                    Integer.valueOf(data));
        }
        if (type >= TypedValue.TYPE_FIRST_INT && type <= TypedValue.TYPE_LAST_INT) {
            return String.valueOf(data);
        }
        return String.format(StringDecryptor.decrypt(""),
                Integer.valueOf(data), Integer.valueOf(type));
    }
}
